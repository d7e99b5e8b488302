/*
 * Keeps a paged list of postcard templates for a screen. A Realm cache fills the list first, the
 * server's first page then replaces that cache, and later pages are appended in memory only.
 * observeData starts the flow: its first cache change loads up to one page into items and calls
 * fetchPage, whose page-1 result rewrites Realm and triggers a full reload through a change
 * listener. Results and errors reach the UI as ListEvent objects on RxBus, read through
 * observeEvents. A current position selects the item used by the download, path and poster
 * helpers.
 */
package com.LorreLio.potobase.postcard2.data;

import android.util.AndroidException;
import android.util.Log;

import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.entity.poster.PosterBundle;
import com.LorreLio.potobase.postcard2.model.FuckPostCardInfoEntity;
import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;
import com.LorreLio.potobase.postcard2.model.PostCardInfoListEntity;
import com.LorreLio.potobase.utils.JsonFileReader;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.download.RxBus;
import com.LorreLio.potobase.utils.exif.FileManager;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * <p>VIEW MODEL</p>
 * <p>数据是有缓存的</p>
 */
public class PostcardListViewModel {
    private final String tag = "PostcardListViewModel";
    /**
     * Holds the ids returned by DownloadManager for tasks still running; onResult removes each
     * finished one and cancelDownloads cancels the rest.
     */
    private Set<String> downloadingIds;//下载任务
    private List<FuckPostCardInfoEntity> items;//全部数据
    /**
     * Ids already in items, so neither the cache reload nor a later page adds the same id twice.
     */
    private Set<Integer> loadedIds;//已经加载到items中的本身id
    /**
     * Opened in the constructor and reopened by observeData if closed. handlePage uses it on the
     * main thread, and a Realm instance works only on the thread that opened it, so this object is
     * expected to live on that thread.
     */
    private Realm realm;//元数据
    private RealmResults<PostCardInfoEntity> results;//当前query的结果
    private Subscription subscription;//当前网络请求
    /**
     * -1 means nothing is selected, and getItem then returns null.
     */
    private int currentPosition = -1;//当前选择中的条目
    /**
     * The 1-based page that fetchPage requests; page 1 replaces the cache and higher pages are
     * appended.
     */
    private int page = 1;
    /**
     * Also caps how many cached rows reloadItems copies.
     */
    private int pageSize = 50;

    public PostcardListViewModel() {
        realm = Realm.getDefaultInstance();
        downloadingIds = new HashSet<>();
        items = new ArrayList<>();
        loadedIds = new HashSet<>();
    }

    /**
     * release memory,depose important resources
     */
    public void release() {
        // Downloads are cancelled and listeners removed before the Realm is closed.
        cancelDownloads();
        if (results != null) results.removeAllChangeListeners();
        if (subscription != null) subscription.unsubscribe();
        if (realm != null && !realm.isClosed()) realm.close();
    }

    public int getCount() {
        return items.size();
    }

    public String getImagePath(int position) {
        FuckPostCardInfoEntity file = this.getItem(position);
        // A position out of range gives an empty string.
        if (file == null) return "";

        //两个地方存储图片，1个时指定地方,2是自己的图片路径
        String assets = file.absolutePath;

        //加载预览的大图，如果存在，则替换下载的大图的地址
        if (!StringUtils.isBlank(assets)) {
            // First choice is cover.jpg inside the downloaded template folder.
            String imageFile = assets + "/" + "cover.jpg";
            if (new File(imageFile).exists()) {
                return imageFile;
            }
        }

        if (!StringUtils.isBlank(file.imageUrl)) {
            //加载缓存的图片，如果存在，则替换下载的大图的地址
            int pos = file.imageUrl.lastIndexOf("/");
            // Second choice is a cached copy named after the URL text from its last slash onward;
            // ".../x/a.jpg" looks for "/a.jpg" under the cache directory. The pos > 0 test skips
            // URLs whose only slash is the first character.
            if (pos > 0) {
                String imgDir = FileManager.getInstance().getImgCacheDir();
                File file1 = new File(imgDir);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                String imgFile = file.imageUrl.substring(pos);
                String imagePath = imgDir + File.separator + imgFile;
                if (new File(imagePath).exists()) {
                    return imagePath;
                }
            }
        }
        // Last choice is the remote URL itself, which may be null or blank.
        return file.imageUrl;
    }


    /**
     * 如果当前position的图片存在则返回存在的图片,否则返回大图
     * @return 图片地址
     */
    public String getCurrentImagePath() {
        return getImagePath(currentPosition);
    }


    /**获取当前的Poster
     * @return poster for current position,
     */
    public PosterBundle getCurrentPoster() {
        FuckPostCardInfoEntity entity = getItem(currentPosition);
        // Returns null when nothing is selected, the item was never downloaded, or the folder or
        // its config cannot be read.
        return entity == null || entity.absolutePath == null ? null : loadPosterBundle(entity.absolutePath);//config.josn文件
    }


    /**
     * get current item's absolutePath;
     * @return absolutePath
     */
    public String getCurrentAbsolutePath() {
        // Unlike the other current-item getters, this one needs a valid currentPosition, because
        // getItem returns null otherwise.
        return getItem(currentPosition).absolutePath;
    }


    /**
     * 获取当前position的内容
     * @param position
     * @return  PostCard
     */
    private FuckPostCardInfoEntity getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * if item at current position is  downloaded
     * @return true if downloaded;false if not downloaded
     */
    public boolean isCurrentDownloaded() {
        return isDownloaded(currentPosition);
    }


    /** 1表示downloaded, 0 表示 not download
     * @param position
     * @return if download;
     */
    public boolean isDownloaded(int position) {
        // Needs the position to be in range; a hasDownload of 1 means downloaded, and any other
        // value means not.
        return getItem(position).hasDownload == 1;
    }


    /**
     * download current item
     * @return download task id
     */
    public String download(final DownloadManager.DownloadListener listener) {
        return downloadAt(currentPosition, listener);
    }

    /**
     * 下载指定位置的poster
     * @return download task id;  返回null表示条目不存在
     */
    public String downloadAt(int position, final DownloadManager.DownloadListener listener) {
        String id = null;
        final FuckPostCardInfoEntity entity = getItem(position);
        if (entity != null) {
            // The item's id, version and binaryData identify the file, and the returned task id is
            // what cancelDownloads later uses.
            id = DownloadManager.getInstance().download(entity.id, "poster",
                    entity.ver, entity.binaryData, null,
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onProgress(String id, long progress, long total) {
                            // 回调进度
                            if (listener != null) {
                                listener.onProgress(id, progress, total);
                            }
                        }

                        @Override
                        public void onResult(String id, AndroidException e, String absolutePath) {//处理下载完成的异常
                            // The id is removed first, whether or not the download succeeded.
                            downloadingIds.remove(id);
                            if (e == null) {//没有异常,但是文件可能会没有下载完

                                String configFile = absolutePath + "/" + "config.json";
                                // A download counts as complete only when config.json exists and
                                // is not empty.
                                if ((new File(configFile).exists()) && new File(configFile).exists() && new File(configFile).length() > 0) {
                                    // The item's flag and path are updated inside a Realm write
                                    // transaction.
                                    realm.beginTransaction();
                                    entity.hasDownload = 1;
                                    entity.absolutePath = absolutePath;
                                    realm.commitTransaction();
                                } else {//删除无效的目录
                                    File dir = new File(absolutePath);
                                    if (dir.exists()) {//下载的资源不完整，或出错
                                        try {
                                            FileManager.deleteFileTree(dir);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    // An incomplete folder is deleted and reported as a failure
                                    // with a null path, so the listener never receives a folder
                                    // that lacks its config.
                                    e = new AndroidException(getClass().getSimpleName(), new Throwable("Download Failed!"));
                                    absolutePath = null;
                                }
                            }
                            if (listener != null) {
                                listener.onResult(id, e, absolutePath);
                            }
                        }
                    });
            // The id stays tracked until onResult removes it or cancelDownloads clears the set.
            downloadingIds.add(id);
        }
        return id;
    }

    /**
     * cancel download tasks
     */
    public void cancelDownloads() {
        for (String id : downloadingIds) {
            DownloadManager.getInstance().cancel(id);
        }
        // The set is cleared after the loop rather than during it, so the iteration is not
        // disturbed.
        downloadingIds.clear();
    }

    /**
     * reset page to start
     */
    private void resetPaging() {
        page = 1;
        pageSize = 50;
    }

    /**
     * query data
     */
    public void observeData() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        if (results != null) results.removeAllChangeListeners();
        // Runs an asynchronous query over every cached entity; its first result arrives through
        // the change listener below.
        results = realm.where(PostCardInfoEntity.class).findAllAsync();
        results.addChangeListener(new RealmChangeListener<RealmResults<PostCardInfoEntity>>() {
            @Override
            public void onChange(RealmResults<PostCardInfoEntity> element) {
                Log.d(tag, "data has changed");
                // The listener removes itself, so this setup runs once per observeData call; the
                // later reload listener comes from handlePage.
                results.removeChangeListener(this);
                // Paging restarts at 1, so the fetch below replaces the cache.
                resetPaging();
                //reload items
                reloadItems(false);
                RxBus.getInstance().post(new ListEvent(null, false));
                fetchPage();
            }
        });

    }

    private void reloadItems(boolean cleanAll) {
        // Without cleanAll, existing items are kept, so only the first cache load or a page-1
        // refresh refills the list.
        if (!cleanAll && items.size() > 0) {//非强制重载且已有数据时不重载items
            return;
        }
        items.clear();
        loadedIds.clear();
        int count = 0;
        for (PostCardInfoEntity entity : results) {
            // count grows only for new ids, so duplicate rows do not use up the page; with a
            // pageSize of 50, the 51st new id ends the loop.
            if (!loadedIds.contains(entity.realmGet$id())) {//id不相同继续添加
                count += 1;
                if (count <= pageSize) {//最多添加一页的元素
                    FuckPostCardInfoEntity item = new FuckPostCardInfoEntity();
                    item.id = entity.realmGet$id();
                    item.height = entity.realmGet$height();
                    item.width = entity.realmGet$width();
                    item.imageUrl = entity.realmGet$imageUrl();
                    item.isNew = entity.realmGet$isNew();
                    item.mainCoverValue = entity.realmGet$mainCoverValue();
                    item.name = entity.realmGet$name();
                    item.ver = entity.realmGet$ver();
                    item.absolutePath = entity.realmGet$absolutePath();
                    item.hasDownload = entity.realmGet$hasDownload();
                    item.binaryData = entity.realmGet$binaryData();
                    items.add(item);
                    loadedIds.add(item.id);
                } else {
                    break;
                }

            }
        }
    }


    /**
     * load next page
     */
    public void reloadPage() {
        // On failure, onError steps page back, so calling this again retries the same page.
        page += 1;
        fetchPage();
    }

    private void fetchPage() {
        //异步下载
        final PostcardApi postcardApi = RESTfulFactory.getInstance().create(PostcardApi.class);
        // handleRequest yields the list entity from the wrapped response, and the app version code
        // is sent along with the page.
        Observable<PostCardInfoListEntity> response = RESTfulFactory.handleRequest(postcardApi.fetchPostcards(page, pageSize, PotoApplication.getInstance().getVersionCode()));
        subscription = response.observeOn(Schedulers.io()).map(new Func1<PostCardInfoListEntity, PostCardInfoListEntity>() {
            @Override
            public PostCardInfoListEntity call(PostCardInfoListEntity e) {
                //首先处理本地文件存在性
                for (PostCardInfoEntity entity : e.list) {
                    // This map runs on an io thread, so the local folder checks do not block the
                    // main thread.
                    String posterDir = FileManager.getInstance().getNamedDir("poster");//poster完全资源目录
                    String groupDir = FileManager.getInstance().getIndexedName(entity.realmGet$binaryData(), entity.realmGet$ver());
                    String absPath = posterDir + File.separator + groupDir;
                    File localFile = new File(absPath);
                    // An existing folder for this binaryData and version marks the entry as
                    // downloaded before it is cached, overriding the server's values.
                    if (localFile.exists() && localFile.isDirectory()) {//replace downloaded ones
                        entity.realmSet$absolutePath(absPath);
                        entity.realmSet$hasDownload(1);
                        continue;
                    }
                    // Without that folder, the entry is marked not downloaded and its path is
                    // cleared.
                    entity.realmSet$absolutePath(null);
                    entity.realmSet$hasDownload(0);
                }
                return e;
            }
        })
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PostCardInfoListEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure on page 3 sets page back to 2, so the next reloadPage asks for page 3
                // again; page 1 stays 1.
                if (page > 1) page -= 1;
                AndroidException error = new AndroidException("download failed!", e);
                RxBus.getInstance().post(new ListEvent(error, false));
            }

            @Override
            public void onNext(final PostCardInfoListEntity e) {
                handlePage(e);
            }

            public void handlePage(final PostCardInfoListEntity e) {
                if (page == 1) {
                    // The listener is added before the transaction, so the write below fires it;
                    // it then reloads the whole list and posts success true.
                    results.addChangeListener(new RealmChangeListener<RealmResults<PostCardInfoEntity>>() {
                        @Override
                        public void onChange(RealmResults<PostCardInfoEntity> element) {
                            reloadItems(true);
                            RxBus.getInstance().post(new ListEvent(null, true));
                        }
                    });
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The cache is emptied first, so afterwards it holds only page 1.
                            realm.delete(PostCardInfoEntity.class);
                            realm.copyToRealmOrUpdate(e.list);//cache remote values to local
                        }
                    });
                } else {
                    //新增加的 item的id如果已存在则不再添加
                    for (PostCardInfoEntity entity : e.list) {
                        // Later pages are appended only in memory and never written to Realm.
                        if (!loadedIds.contains(entity.realmGet$id())) {
                            FuckPostCardInfoEntity item = new FuckPostCardInfoEntity();
                            item.id = entity.realmGet$id();
                            item.height = entity.realmGet$height();
                            item.width = entity.realmGet$width();
                            item.imageUrl = entity.realmGet$imageUrl();
                            item.isNew = entity.realmGet$isNew();
                            item.mainCoverValue = entity.realmGet$mainCoverValue();
                            item.name = entity.realmGet$name();
                            item.ver = entity.realmGet$ver();
                            item.absolutePath = entity.realmGet$absolutePath();
                            item.hasDownload = entity.realmGet$hasDownload();
                            item.binaryData = entity.realmGet$binaryData();
                            items.add(item);
                            loadedIds.add(item.id);
                        }
                    }
                    // success false marks a plain list update, as it does for the initial cache
                    // load.
                    RxBus.getInstance().post(new ListEvent(null, false));
                }
            }
        });
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }


    /**
     * get ID of current item
     * @return item's id
     */
    public int getCurrentId() {
        FuckPostCardInfoEntity entity = getItem(currentPosition);
        // Returns 0 when nothing is selected.
        return entity != null ? entity.id : 0;
    }

    /**
     * query events about databse or network
     * @return rxbus
     */
    public static Observable<ListEvent> observeEvents() {
        // Events are delivered on the main thread, whichever thread posted them.
        return RxBus.getInstance().toObservable(ListEvent.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载当前的模版。如果下载过的
     * @param path abs
     * @return entity
     */
    public static PosterBundle loadPosterBundle(String path) {
        PosterBundle bundle;
        File dir = new File(path);
        // Returns null if the folder is missing or the reader returns nothing for config.json.
        if (!dir.exists()) {
            bundle = null;
        } else {
            bundle = JsonFileReader.readJsonFile(new File(dir, "config.json"), PosterBundle.class);
            if (bundle != null) {
                // The bundle records its folder's absolute path.
                bundle.setPath(dir.getAbsolutePath());
            }
        }
        return bundle;
    }

    /**
     * error is set only when a page fetch fails; success is true only after a page-1 result has
     * been cached and reloaded.
     */
    public static class ListEvent {
        public AndroidException error;
        public boolean success;

        ListEvent(AndroidException error, boolean success) {
            this.error = error;
            this.success = success;
        }
    }
}
