/*
 * Runs file downloads, at most four at once, each identified by the MD5 of its URL; that key
 * drives deduplication, the waiting queue, listener lookup and the matching of progress events. A
 * started download gets a DownloadClient for the URL's base and saves the body into the type's
 * directory; for .zip URLs it also extracts the archive, deletes it and records the path in Realm.
 * Callers learn of progress and outcome through a DownloadListener per key and through
 * DownloadStatus and DownloadResult events on RxBus. cancel, which also runs when a download ends,
 * clears the key from every map and promotes a queued download.
 */
package com.LorreLio.potobase.utils.download;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AndroidException;

import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.AnalyticsTracker;
import com.LorreLio.potobase.utils.FeedbackUtils;
import com.LorreLio.potobase.utils.Md5Utils;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.exif.FileManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 注意：使用队列管理时，不要轻易更改 key 值。因为 key 值决定是否重新下载，
 */
public class DownloadManager {

    private static class SingletonHolder {
        public static DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Snapshot of one resource's download. progress and total are either byte counts from
     * ProgressResponseBody or a 0–100 scale: 0 of 100 when queued, 100 of 100 on success and -1 of
     * 100 on failure.
     */
    public static class DownloadStatus {

        public int id;

        public String key;

        public long progress;

        public long total;

        public DownloadStatus(int id, String key, long progress, long total){
            this.id = id;
            this.key = key;
            this.progress = progress;
            this.total = total;
        }
    }

    public static Observable<DownloadStatus> observeProgress(){
        return RxBus.getInstance().toObservable(DownloadStatus.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static class DownloadResult {

        public int id;

        public String key;

        public String path;

        public AndroidException error;

        public DownloadResult(int id, String key, AndroidException error, String path){
            this.id = id;
            this.key = key;
            this.error = error;
            this.path = path;
        }
    }

    public static Observable<DownloadResult> observeResults(){
        return RxBus.getInstance().toObservable(DownloadResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /* 并发下载数 */
    private final int maxConcurrentDownloads = 4;

    /* 等待队列 */
    private LinkedHashMap<String, PendingDownload> pendingQueue;

    /* 各资源 id 的最新进度 */
    private HashMap<Integer, DownloadStatus> progressById;

    /**
     * Saved arguments of a queued download, replayed by startNextQueued; version holds the index
     * argument. The replay reads its listener from listeners, not from this listener field.
     */
    private static class PendingDownload {

        public int id;

        public String type;

        public int version;

        public String url;

        public String checksum;

        public DownloadListener listener;
    }

    /**
     * Callbacks for one key, run on the main thread because both subscribers observe there;
     * onResult gets either an error or a path, never both.
     */
    public interface DownloadListener{

        void onProgress(String key, long progress, long max);

        void onResult(String key, AndroidException error, String path);
    }

    /**
     * Maps each key to its running download subscriber. Its size is what the limit of four is
     * checked against, so a slot frees only when cancel removes the entry.
     */
    private HashMap<String, Subscription> activeSubscriptions = new HashMap<>();

    private HashMap<String, DownloadListener> listeners = new HashMap<>();

    /* 下载进度订阅 */
    private HashMap<String, Subscription> subscriptions;


    private DownloadManager(){
        this.subscriptions = new HashMap<>();
        this.progressById = new HashMap<>();
        this.pendingQueue = new LinkedHashMap<>();
    }

    /* 下载文件（异步），返回下载 key */
    public String download(int id, final String type, int index, String url, @Nullable final String checksum, DownloadListener listener){
        return download(id, type, index, url, checksum, listener, true);
    }

    /* 下载文件（异步），返回下载 key */
    public String download(int id, final String type, int index, String url, @Nullable final String checksum, DownloadListener listener, boolean allowQueue){
        // The bookkeeping maps are unsynchronized HashMaps, so calls belong on the main thread;
        // the assert checks that only when assertions are enabled.
        assert Looper.getMainLooper().getThread() == Thread.currentThread();
        final int resourceId = id;
        final String typeDir = FileManager.getInstance().getNamedDir(type);
        String fileName;
        String zipName = null;
        assert !StringUtils.isBlank(url) && !StringUtils.isBlank(typeDir);
        // Only .zip URLs get an extraction folder name, and zipName later decides whether the
        // extraction steps are chained.
        if(FileManager.getFileExtension(url).equals(".zip")){
            zipName = FileManager.getInstance().getIndexedName(url, index);
        }
        // The same URL always yields the same key, so all requests for it share one download
        // whatever their id or type.
        final String key = Md5Utils.md5(url);

        // Registered before the duplicate check, so a repeated call still attaches its listener to
        // the running or queued download.
        if(listener != null){
            this.listeners.put(key, listener);
        }

        // Duplicates return the existing key without starting anything or reporting analytics.
        if(activeSubscriptions.containsKey(key) || pendingQueue.containsKey(key)){
            return key;
        }

        AnalyticsTracker.loadResourceAnalysis(id);

        // With allowQueue true and four downloads active, a fifth call waits; startNextQueued
        // passes false because it has already checked the limit itself.
        if((allowQueue && activeSubscriptions.size() >= maxConcurrentDownloads)){
            PendingDownload pd = new PendingDownload();
            pd.id = id;
            pd.type = type;
            pd.checksum = checksum;
            pd.version = index;
            pd.url = url;
            pd.listener = listener;

            this.pendingQueue.put(key, pd);

            DownloadStatus stat = new DownloadStatus(id, key, 0L, 100L);
            this.progressById.put(id, stat);

            RxBus.getInstance().post(stat);
            return key;
        }

        String baseUrl = stripExtension(url);
        fileName = FileManager.getFileName(url);
        final String finalName = fileName;
        final String zipNameFinal = zipName;

        /* 订阅下载进度 */
        Subscription progressSubscription = RxBus.getInstance().toObservable(DownloadProgress.class)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleProgress((DownloadProgress) o);
                    }

                    public void handleProgress(DownloadProgress prog) {
                        String filename = prog.getFileName();

                        // Each download's subscriber receives every DownloadProgress on the bus
                        // and keeps only those named by its own key.
                        if (key.equals(filename)) {
                            // Values come from two sources, byte counts from ProgressResponseBody
                            // and 0, 90 or 95 of 100 posted by this method, so total switches
                            // between the two scales.
                            DownloadStatus dlstat = new DownloadStatus(resourceId, key, prog.getProgress(), prog.getTotal());
                            RxBus.getInstance().post(dlstat);
                            // Keyed by resource id, so two keys downloading for the same id
                            // overwrite each other's entry.
                            progressById.put(resourceId, dlstat);

                            // The listener is looked up on each event, so replacing it or calling
                            // removeListener takes effect at once.
                            if (listeners.containsKey(key)) {
                                DownloadListener listener = listeners.get(key);
                                if (listener != null) {
                                    listener.onProgress(key, prog.getProgress(), prog.getTotal());
                                }
                            }
                        }
                    }
                });
        subscriptions.put(key, progressSubscription);

        /* 订阅下载结果 */
        Subscriber downloadSubscriber = new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onStart() {
                super.onStart();
                // post initial progress
                RxBus.getInstance().post(new DownloadProgress(key, 100, 0));
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String)o);
            }

            // The bus gets a -1 status and a result whose error carries only a fixed message,
            // while the listener gets an error wrapping the original throwable.
            @Override
            public void onError(Throwable e) {
                DownloadStatus dlstat = new DownloadStatus(resourceId, key, -1L, 100L);
                // mark the download as failed
                RxBus.getInstance().post(dlstat);
                DownloadResult result = new DownloadResult(resourceId, key, new AndroidException("Download failed!"), null);
                // print error message
                e.printStackTrace();

                RxBus.getInstance().post(result);

                try {
                    // Read before cancel, which removes the listener from the map.
                    DownloadListener dlListener = listeners.get(key);

                    cancel(key);
                    AndroidException error = new AndroidException(this.getClass().getSimpleName(), e);

                    if(dlListener != null){
                        dlListener.onResult(key, error, null);
                    }

                    // cancel has already called startNextQueued; this second call starts another
                    // download only if a slot is still free.
                    startNextQueued();
                }catch(Exception er){
                    er.printStackTrace();
                }
            }

            // The listener hears first; then the bus gets 100 of 100 and the result, and then a
            // queued download may start.
            public void handleSuccess(String path){
                DownloadListener dlListener = listeners.get(key);

                cancel(key);

                if(dlListener != null){
                    dlListener.onResult(key, null, path);
                }

                // cancel has already dropped this id from progressById and the status is not
                // stored again, so getProgress returns null once the download finishes.
                DownloadStatus dlstat = new DownloadStatus(resourceId, key, 100L, 100L);
                RxBus.getInstance().post(dlstat);
                DownloadResult result = new DownloadResult(resourceId, key, null, path);
                FeedbackUtils.incrementDownloadCount();
                RxBus.getInstance().post(result);

                startNextQueued();
            }
        };
        // Registered before subscribing, so the slot counts at once and cancel can reach this
        // subscriber from its own callbacks.
        activeSubscriptions.put(key, downloadSubscriber);

        // The request, the saving and any extraction run on io threads; 90 of 100 is posted when
        // the response arrives, before StreamSaver writes the body with the optional checksum.
        Observable<String> request = DownloadClient.getInstance(baseUrl)
                .fetchFile(fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Response<ResponseBody>, Observable<String>>() {
                    @Override
                    public Observable<String> call(Response<ResponseBody> response) {
                        RxBus.getInstance().post(new DownloadProgress(key, 100, 90));
                        // Retrofit leaves body() null for an HTTP error status, so that case ends
                        // as an exception in onError and is reported as a failed download.
                        return new FileManager.StreamSaver(response.body().byteStream(), typeDir, finalName, checksum);
                    }
                });

        // Extraction, archive cleanup and the database update below apply only to .zip URLs; every
        // download is started after them.
        if(!StringUtils.isBlank(zipName)){
            request = request.flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String path) {
                    String dest = typeDir + "/" + zipNameFinal;
                    RxBus.getInstance().post(new DownloadProgress(key, 100, 95));
                    return new FileManager.ZipExtractor(path, dest);
                }
            }).map(new Func1<String, String>() {
                @Override
                public String call(String archivePath) {
                    String zipName = typeDir + "/" + finalName;
                    File zipFile = new File(zipName);
                    if(zipFile.exists()){
                        zipFile.delete();
                    }
                    return archivePath;
                }
            }).map(new Func1<String, String>() {

                @Override
                public String call(String resourcePath) {

                    Realm realm = Realm.getDefaultInstance();

                    if(type.equals("poster")){
                        /* 存储海报的绝对路径 */
                        String configName = resourcePath + "/config.json";
                        File f = new File(configName);
                        // Posters are marked downloaded only when the extracted folder holds a
                        // non-empty config.json; otherwise the path is still returned but nothing
                        // is written.
                        if(f.exists() && f.length() > 0L){
                            RealmResults<PostCardInfoEntity> rSet = realm.where(PostCardInfoEntity.class).equalTo("id", resourceId).findAll();
                            if(rSet.size() > 0){
                                PostCardInfoEntity item = rSet.first();
                                realm.beginTransaction();
                                item.realmSet$absolutePath(resourcePath);
                                // 标记为已下载
                                item.realmSet$hasDownload(1);
                                realm.commitTransaction();
                            }
                        }
                    }else if(type.equals("sticker") || type.equals("label") || type.equals("filter")){
                        RealmResults<ResourceItem> rSet = realm.where(ResourceItem.class).equalTo("id", resourceId).findAll();
                        if(rSet.size() > 0){
                            ResourceItem item = rSet.first();
                            realm.beginTransaction();
                            item.realmSet$absolutePath(resourcePath);
                            realm.commitTransaction();
                        }
                    }

                    realm.close();
                    return resourcePath;
                }
            });
        }
        // Callbacks run on the main thread, which keeps every map access there.
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(downloadSubscriber);

        return key;
    }

    /**
     * Null when the id was never queued or started, or after its download was cancelled or
     * finished.
     */
    public DownloadStatus getProgress(int id){
        return this.progressById.get(id);
    }

    public void removeListener(String key){
        this.listeners.remove(key);
    }

    /**
     * Stops a queued or running key without posting any result, and also serves as the cleanup
     * step for finished downloads; an unknown key changes nothing before startNextQueued runs.
     */
    public void cancel(String key){
        pendingQueue.remove(key);
        listeners.remove(key);

        Subscription dlSub = activeSubscriptions.get(key);
        if (dlSub != null && !dlSub.isUnsubscribed()) {
            dlSub.unsubscribe();
        }

        activeSubscriptions.remove(key);

        Subscription progressSub = this.subscriptions.get(key);
        if(progressSub != null && !progressSub.isUnsubscribed()){
            progressSub.unsubscribe();
        }

        // progressById is keyed by id, so the entries for this key are found by scanning every
        // value.
        Iterator<Map.Entry<Integer, DownloadStatus>> iterator = this.progressById.entrySet().iterator();
        while(iterator.hasNext()){
            if(iterator.next().getValue().key.equals(key)){
                iterator.remove();
            }
        }

        this.subscriptions.remove(key);

        // A freed slot starts the most recently queued download.
        startNextQueued();
    }

    /**
     * Starts the most recently queued download if a slot is free. The loop leaves the most
     * recently queued key, so the queue drains newest first: with A, B, C waiting, C starts next.
     */
    private void startNextQueued(){
        if(pendingQueue.size() > 0 && activeSubscriptions.size() < maxConcurrentDownloads){
            // 获取最后一个文件进行下载
            String lastKey = null;
            for(String dlKey : pendingQueue.keySet()){
                lastKey = dlKey;
            }

            if (lastKey != null){
                // Removed from the queue first; otherwise download would see the key as pending
                // and return without starting it.
                PendingDownload pd = pendingQueue.remove(lastKey);
                if (pd != null){
                    download(pd.id, pd.type, pd.version, pd.url, pd.checksum, listeners.get(lastKey), false);
                }
            }
        }
    }

    /**
     * Returns the part of path before the first occurrence of FileManager's file name, so the same
     * text appearing earlier in the path would cut it there.
     */
    public static String stripExtension(String path){

        String fileName = FileManager.getFileName(path);
        return path.substring(0, path.indexOf(fileName));
    }
}
