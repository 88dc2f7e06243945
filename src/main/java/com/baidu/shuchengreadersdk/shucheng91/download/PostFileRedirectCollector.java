/*
 * Collects redirect targets into a StringBuilder that this object shares with the code that reads
 * it after the request.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import com.baidu.shuchengreadersdk.netprotocol.netengine.MessageHandler;

/**
 * Writes redirect locations into the builder that CompleteTextListener reads when the file request
 * finishes.
 */
class PostFileRedirectCollector implements MessageHandler.OnReDirectListener {
    final FileDownloader owner;
    final StringBuilder builder;

    PostFileRedirectCollector(FileDownloader owner, StringBuilder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onRedirect(int sessionId, String newLocation) {
        // Each location is appended with no separator, so two redirects leave both strings back to
        // back in the builder.
        builder.append(newLocation);
    }
}
