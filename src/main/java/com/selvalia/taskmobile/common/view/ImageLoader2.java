/*
 * Loads local image files into ImageViews asynchronously, with an in-memory LRU cache sized to an
 * eighth of the VM's maximum heap. display serves cache hits through a UI-thread handler; misses
 * become Runnables in taskQueue. addTask pings a handler on a dedicated looper thread, which takes
 * one task in LIFO or FIFO order and hands it to a fixed thread pool. Each task decodes a
 * downsampled bitmap sized to the view, caches it and posts the result back, which is applied only
 * if the view's tag still equals the path. One semaphore makes addTask wait for the looper
 * thread's handler; the other throttles hand-offs to the pool.
 */
package com.selvalia.taskmobile.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader2 {

    /**
     * Single shared instance, created by getInstance.
     */
    private static ImageLoader2 instance;

    /**
     * LruCache集合，用来保存最近图片
     */
    private LruCache<String, Bitmap> cache;
    /**
     * 线程池
     */
    private ExecutorService threadPool;
    /**
     * 队列的调度方式
     */
    private TaskOrder taskOrder = TaskOrder.LIFO;
    /**
     * 任务队列
     */
    private LinkedList<Runnable> taskQueue;
    /**
     * 后台轮询线程
     */
    private Thread poolThread;
    /**
     * Created on poolThread, so its messages are handled on that looper thread; addTask uses it
     * only after handlerReady signals.
     */
    private Handler workerHandler;
    /**
     * 运行在UI线程的handler，用于给ImageView设置图片
     */
    private Handler uiHandler;
    /**
     * 引入一个值为0的信号量，防止workerHandler还没有被初始化就添加任务
     */
    private volatile Semaphore handlerReady = new Semaphore(0);
    /**
     * 引入一个值为线程数的信号量，由于线程池内部也有一个阻塞线程，进行加锁模式
     */
    private volatile Semaphore poolSemaphore;

    private int threadCount = 1;

    /**
     * 队列的调度方式
     */
    public enum TaskOrder {
        FIFO, LIFO
    }

    private void init(int threadCount, TaskOrder taskOrder) {
        // 后台轮询线程对象
        poolThread = new Thread() {
            public void run() {
                Looper.prepare();
                // 创建工作线程的handler
                workerHandler = new Handler() {
                    // Each message dispatches one queued task, chosen at this moment by takeTask,
                    // then takes a poolSemaphore permit. Once the permits are used up, the looper
                    // thread blocks here until a running task releases one, so pending tasks wait
                    // in taskQueue, where the chosen order still applies.
                    public void handleMessage(Message msg) {
                        // 在线程池里执行任务
                        threadPool.execute(takeTask());
                        try {
                            poolSemaphore.acquire();
                        } catch (InterruptedException e) {
                        }
                    }

                };
                // 第一个handler被实例化
                handlerReady.release();
                Looper.loop();
            }
        };
        poolThread.start();

        // 初始化LruCache
        int maxMemory = (int) Runtime.getRuntime().maxMemory(); // 获取最大运行内存
        // Example: a 256 MB heap limit gives a 32 MB cache.
        int cacheSize = maxMemory / 8; // 用最大内存的1/8来存储图片
        cache = new LruCache<String, Bitmap>(cacheSize) {

            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            /**
             * 计算Bitmap存储大小
             */
            protected int sizeOfBitmap(String key, Bitmap value) {
                // Counts bytes per bitmap, so the cache limit is in bytes: a 1000 × 1000 ARGB_8888
                // bitmap has 4000 row bytes, giving 4,000,000.
                return value.getRowBytes() * value.getHeight();
            }

        };
        // 创建线程池
        threadPool = Executors.newFixedThreadPool(threadCount);
        // 创建固定信号量
        poolSemaphore = new Semaphore(threadCount);
        taskQueue = new LinkedList<Runnable>();
        // A null order falls back to LIFO.
        this.taskOrder = (taskOrder == null ? TaskOrder.LIFO : taskOrder);
    }

    /**
     * 加载图片
     * 
     * @param path
     * @param imageView
     */
    public void display(final String path, final ImageView imageView) {
        // Tagging the view with the path lets the UI handler drop results for a view that has
        // since been given another path, as with recycled list rows.
        imageView.setTag(path);
        // Created on the first call with Handler's no-argument constructor, which binds it to the
        // calling thread's looper, so the first display call has to come from the UI thread.
        if (uiHandler == null) {
            uiHandler = new Handler() {
                public void handleMessage(Message msg) {
                    LoadResult result = (LoadResult) msg.obj;
                    ImageView imageView = result.imageView;
                    Bitmap bm = result.bitmap;
                    String path = result.path;
                    if (imageView.getTag().toString().equals(path)) {
                        imageView.setImageBitmap(bm);
                    }
                }
            };
        }
        Bitmap bitmap = getCachedBitmap(path);
        if (bitmap != null) {
            LoadResult result = new LoadResult();
            result.bitmap = bitmap;
            result.imageView = imageView;
            result.path = path;
            Message message = Message.obtain();
            message.obj = result;
            // Even cache hits go through the handler, so the bitmap is set in a later message
            // rather than inside this call.
            uiHandler.sendMessage(message);
        } else {
            addTask(new Runnable() {
                public void run() {
                    // Runs on a pool thread: it measures the target size, decodes, caches, then
                    // re-reads from the cache, so a failed decode sends a null bitmap; the permit
                    // is released last.
                    ImageSize size = computeImageSize(imageView);
                    int width = size.width;
                    int height = size.height;
                    Bitmap bm = decodeSampledBitmap(path, width, height);
                    cacheBitmap(path, bm);
                    LoadResult result = new LoadResult();
                    result.bitmap = getCachedBitmap(path);
                    result.imageView = imageView;
                    result.path = path;
                    Message message = Message.obtain();
                    message.obj = result;
                    uiHandler.sendMessage(message);
                    poolSemaphore.release();
                }
            });
        }
    }

    /**
     * 添加一个任务,判断是否为第一次加载
     * 
     * @param task
     */
    private synchronized void addTask(Runnable task) {
        // Synchronized so that adds and takes on taskQueue don't interleave; on first use it
        // blocks until poolThread has created workerHandler and released handlerReady.
        try {
            // 判断handler是否为第一次被初始化
            if (workerHandler == null) {
                handlerReady.acquire();
            }
        } catch (InterruptedException e) {
        }
        taskQueue.add(task);
        workerHandler.sendEmptyMessage(272);
    }

    /**
     * 对任务进行调度，把任务从任务队列里取出
     * 
     * @return
     */
    private synchronized Runnable takeTask() {
        // Removes from the head for FIFO and from the tail for LIFO, so with LIFO the most
        // recently requested image is decoded first.
        if (this.taskOrder == TaskOrder.FIFO) {
            return this.taskQueue.removeFirst();
        }
        if (this.taskOrder == TaskOrder.LIFO) {
            return this.taskQueue.removeLast();
        }
        return null;
    }

    /**
     * 获得ImageLoader的实例
     * 
     * @return
     */
    public static ImageLoader2 getInstance(int threadCount,
            TaskOrder taskOrder) {
        // Double-checked locking; the arguments matter only on the call that creates the instance,
        // and later calls return that instance unchanged.
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2(threadCount, taskOrder);
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造方法
     * 
     * @param threadCount
     * @param taskOrder
     */
    private ImageLoader2(int threadCount, TaskOrder taskOrder) {
        init(threadCount, taskOrder);
    }

    private class ImageSize {
        int width;
        int height;
    }

    private class LoadResult {
        Bitmap bitmap;
        ImageView imageView;
        String path;
    }

    /**
     * 计算ImageView的显示宽高
     * 
     * @param view
     * @return
     */
    private ImageSize computeImageSize(ImageView view) {
        // Width falls back step by step: the measured width (skipped for WRAP_CONTENT), then a
        // fixed layout width, then the view's max width read by reflection, then the screen width.
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fail the > 0 tests. Height follows
        // the same chain.
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = view.getContext().getResources()
                .getDisplayMetrics();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : view.getWidth();
        if (width <= 0)
            width = lp.width; // lp.width为具体值是起作用
        if (width <= 0)
            width = getIntField(view, "mMaxWidth");
        if (width <= 0)
            // 如果maxWidth不会设置则直接设置为手机宽度
            width = metrics.widthPixels;
        int height = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : view
                .getHeight();
        if (height <= 0)
            height = lp.height;
        if (height <= 0)
            height = getIntField(view, "mMaxHeight");
        if (height <= 0)
            height = metrics.heightPixels;
        size.width = width;
        size.height = height;
        return size;
    }

    /**
     * 通过中LruCache加载bitmap
     * 
     * @param path
     * @return
     */
    private Bitmap getCachedBitmap(String path) {
        return cache.get(path);
    }

    /**
     * 添加Bitmap到缓存
     * 
     * @param path
     * @param bitmap
     */
    private void cacheBitmap(String path, Bitmap bitmap) {
        // Leaves an existing entry in place and never stores null.
        if (getCachedBitmap(path) == null && bitmap != null)
            cache.put(path, bitmap);
    }

    /**
     * 设置压缩比例
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private int computeSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int result = 1;
        // Subsamples only when both dimensions exceed the request, using the rounded width ratio:
        // 4000 × 3000 against 1080 × 1920 gives 3.70, rounded to 4; a 4000 × 1500 image stays at 1
        // because its height fits.
        if (width > reqWidth && height > reqHeight) {
            float ratio = (float) width / (float) reqWidth;
            result = Math.max(Math.round(ratio), Math.round(ratio));
        }
        return result;
    }

    /**
     * 压缩并解码图片，防止内存溢出
     * 
     * @param path
     * @param width
     * @param height
     * @return
     */
    private Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (Error e1) {
            // If decoding throws an Error, such as running out of memory, it retries at twice the
            // sample size.
            options.inSampleSize *= 2;
            bitmap = BitmapFactory.decodeFile(path, options);
        } finally {
            // 若仍未解码成功，再将压缩比例放大4倍重新解码
            if (bitmap == null) {
                // Starting from 4, an Error followed by a null result leads to 8 and then 32.
                options.inSampleSize *= 4;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        }
        return bitmap;
    }

    /**
     * 通过反射获取ImageView指定字段的值
     * 
     * @param object
     * @param fieldName
     * @return
     */
    private static int getIntField(Object object, String fieldName) {
        int value = 0;
        try {
            // Reads a private ImageView field by reflection; values at or below 0 and
            // Integer.MAX_VALUE both count as unset and give 0, as does any reflection failure.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            value = ((Integer) field.get(object)).intValue();
            if ((value <= 0) || (value >= Integer.MAX_VALUE))
                return 0;
        } catch (Exception e) {
            return value;
        }
        try {
            Log.e("TAG", value + "");
        } catch (Exception e) {
        }
        return value;
    }
}
