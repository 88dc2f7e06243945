/*
 * ViewPager that loops through a wrapped adapter's pages and can advance them on a timer. With n >
 * 1 real pages, LoopPagerAdapter exposes n + 2 pages: a copy of the last page at 0 and a copy of
 * the first at n + 1. When scrolling settles on a copy, PageChangeWrapper jumps without animation
 * to the matching real page and reports real positions to the caller's listener. AutoScrollHandler
 * advances one page per interval only while running and untouched.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CycleViewPager extends ViewPager {
    private boolean touching;
    private int intervalTime = 3000;
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; ticks do nothing while it is false.
     */
    private boolean running;
    private Handler autoScrollHandler;

    public CycleViewPager(Context context) {
        super(context);
        this.init();
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        autoScrollHandler = new AutoScrollHandler();
        // Installs the wrapper even without a caller listener, so the jump away from edge copies
        // still works.
        this.setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The caller's adapter is always wrapped, so getAdapter() returns the loop adapter, not
        // the one passed in.
        super.setAdapter(new LoopPagerAdapter(adapter));
        // 多于一个页面时，从第一个真实页面开始
        if (this.getAdapter().getCount() > 1) {
            // Item 0 is the copy of the last page, so 1 is the first real page; e.g. 3 real pages
            // give 5 items and start at 1.
            this.setCurrentItem(1);
        }

    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(new PageChangeWrapper(listener));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down drops pending ticks. Up schedules one after a full interval even if auto scroll was
        // never started, though that tick does nothing unless running.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            if (autoScrollHandler != null) {
                autoScrollHandler.removeCallbacksAndMessages(null);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            if (autoScrollHandler != null) {
                autoScrollHandler.sendEmptyMessageDelayed(0, intervalTime);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * 开始自动轮播：每 intervalTime 毫秒切换到下一页
     */
    public void startAutoScroll() {
        running = true;
        // Clearing first keeps a single pending tick when this is called repeatedly.
        autoScrollHandler.removeCallbacksAndMessages(null);
        autoScrollHandler.sendEmptyMessageDelayed(0, intervalTime);
    }

    /**
     * 停止，并删除所有定时器
     */
    public void stopAutoScroll() {
        running = false;
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 定时器
     */
    private class AutoScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When stopped or touched, the tick ends without rescheduling; the touch-up in
            // dispatchTouchEvent posts the next one.
            if (running && !touching) {
                PagerAdapter adapter = getAdapter();
                int count = adapter.getCount();
                // 多于一个广告时，切换到下一个
                if (count > 1) {
                    // From the last real page this lands on the first-page copy, and the idle jump
                    // then moves to 1; e.g. with 3 real pages: 3, then 4, then 1.
                    int index = getCurrentItem() + 1;
                    CycleViewPager.this.setCurrentItem(index);
                    this.sendEmptyMessageDelayed(0, intervalTime);
                } else {
                    // 只有一个广告时，停止轮播
                    CycleViewPager.this.stopAutoScroll();
                }
            }
        }
    }

    /**
     * 拦截OnPageChangeListener
     */
    private class PageChangeWrapper implements OnPageChangeListener {

        /**
         * Raw pager position of the last selected page, copies included; read when scrolling goes
         * idle.
         */
        private int currentPosition;
        private OnPageChangeListener listener;

        public PageChangeWrapper(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
            // The caller hears the state first, then the jump runs without animation once
            // scrolling settles; e.g. 3 real pages, 5 items: settling on 4 goes to 1, settling on
            // 0 goes to 3.
            if (state == SCROLL_STATE_IDLE && CycleViewPager.this.getAdapter().getCount() > 1) {
                if (currentPosition == CycleViewPager.this.getAdapter().getCount() - 1) {
                    CycleViewPager.this.setCurrentItem(1, false);
                } else if (currentPosition == 0) {
                    CycleViewPager.this.setCurrentItem(CycleViewPager.this.getAdapter().getCount() - 2, false);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Stored raw, before mapping, because the idle jump compares it with the copy
            // positions.
            currentPosition = position;
            if (listener != null) {
                listener.onPageSelected(toRealPosition(position));
            }
        }

        /**
         * 转化为真实的位置
         *
         * @param position viewpage中的位置（包括头尾）
         * @return 真实的位置（不包括头尾）
         */
        private int toRealPosition(int position) {
            // 广告为空
            if (CycleViewPager.this.getAdapter() == null) {
                position = 0;
            } else if (CycleViewPager.this.getAdapter().getCount() > 1) {
                // 有广告
                if (position == 0) {
                    // 头部是最后一个广告的副本
                    position = CycleViewPager.this.getAdapter().getCount() - 3;
                } else if (position == CycleViewPager.this.getAdapter().getCount() - 1) {
                    // 尾部是第一个广告的副本
                    position = 0;
                } else {
                    // 中间的广告
                    position = position - 1;
                }
            }
            // With 3 real pages (5 items), raw 0 gives 5 - 3 = 2, the last real page; raw 4 gives
            // 0; raw 1 to 3 give 0 to 2. With one page the position passes through unchanged.
            return position;
        }
    }

    /**
     * viewpage的adapter，对广告循环播放适配
     */
    class LoopPagerAdapter extends PagerAdapter {

        private PagerAdapter wrappedAdapter;

        public LoopPagerAdapter(PagerAdapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            // The observer holds this loop adapter, so the wrapped adapter's change events reach
            // the pager through it; a new observer is registered each time an adapter is wrapped.
            wrappedAdapter.registerDataSetObserver(new CycleDataSetObserver(this, CycleViewPager.this));
        }

        @Override
        public int getCount() {
            // A single page, or none, gets no copies, so it neither loops nor auto-scrolls.
            int count = wrappedAdapter.getCount();
            if (count > 1) {
                count = count + 2;
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrappedAdapter.isViewFromObject(view, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 头尾的广告都是复制原有的广告，所以
            // 播放顺序为{0 1 2 3 4 5}=={3 0 1 2 3 0}
            int index = position;
            // 原有广告多于一个
            if (wrappedAdapter.getCount() > 1) {
                if (position == 0) {
                    // Wrapped count + 1 is the last raw position; with 4 real pages, raw 0 builds
                    // page 3, raw 5 builds page 0 and raw 2 builds page 1.
                    index = wrappedAdapter.getCount() - 1;
                } else if (position == wrappedAdapter.getCount() + 1) {
                    index = 0;
                } else {
                    index = position - 1;
                }
            }
            return wrappedAdapter.instantiateItem(container, index);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Mapped as in instantiateItem, so the wrapped adapter gets its own positions.
            int index = position;
            if (wrappedAdapter.getCount() > 1) {
                if (position == 0) {
                    index = wrappedAdapter.getCount() - 1;
                } else if (position == wrappedAdapter.getCount() + 1) {
                    index = 0;
                } else {
                    index = position - 1;
                }
            }
            // The object from instantiateItem is passed back unchanged; with one page, positions
            // map to themselves.
            wrappedAdapter.destroyItem(container, index, object);
        }
    }
}
