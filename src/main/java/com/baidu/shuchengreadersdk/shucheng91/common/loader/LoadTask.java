/*
 * Pool task behind DataLoader.loadDataAsync. call first waits on the optional latch, so a caller
 * can hold loads until it counts down. It then runs loadData on the pool thread with itself as the
 * task, which makes loadData post results to this task's callback. The built object, or null,
 * becomes the Future's result.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import java.util.concurrent.CountDownLatch;

class LoadTask extends DataLoader.CallbackTask {
    final DataLoader loader;
    final Class type;
    final DataLoader.LoadOptions options;
    final DataLoader.LoadSource source;
    final int tag;
    final String url;
    final String dataFilePath;
    final CountDownLatch latch;

    LoadTask(DataLoader loader, int groupId, int priority, LoadCallback callback, 
            CountDownLatch latch,  DataLoader.LoadSource source, int tag, String url, 
            Class type, DataLoader.LoadOptions options, String dataFilePath) {
        super(groupId, priority, callback);
        this.loader = loader;
        this.latch = latch;
        this.source = source;
        this.tag = tag;
        this.url = url;
        this.type = type;
        this.options = options;
        this.dataFilePath = dataFilePath;
    }

    @Override
    public Object call() throws Exception {
        if(latch != null) latch.await();
        return loader.loadData(source, tag, url, type, options, dataFilePath, this);
    }
}
