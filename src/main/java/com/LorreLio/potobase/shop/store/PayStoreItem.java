/*
 * Represents a paid item whose details come from a PayItem record rather than the base class's
 * ResourceItem. The constructor passes -1 to the base so the base loads nothing. It then watches
 * the local PayItem with this id and fetches a fresh copy from the server; storing that copy fires
 * the watcher, which sets payItem and posts a StoreItemEvent so views refresh. Purchase state is
 * the boolean IapPrefs flag under the item's subscription key, and the button label switches
 * between try-free and purchased.
 */
package com.LorreLio.potobase.shop.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.PotoApplication;
import com.LorreLio.potobase.shop.model.MaterialApiService;
import com.LorreLio.potobase.shop.model.PayItem;
import com.LorreLio.potobase.utils.apimanager.HttpResponse;
import com.LorreLio.potobase.utils.apimanager.RESTfulFactory;
import com.LorreLio.potobase.utils.download.DownloadManager;
import com.LorreLio.potobase.utils.download.RxBus;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
*
 * paid store item.
 *
*/

public class PayStoreItem extends StoreItem {

    /**
     * This kind maps to the premium subscription, which uses the key "sub_test1" and has no detail
     * images.
     */
    public final int fixedKind = 11;
    private PayItem payItem;
    /**
     * A Realm instance separate from the base class's own, used for the PayItem query and writes.
     */
    private Realm realm2;

    private RealmResults<PayItem> payResults;

    private int kind;
    private Context context;

    public PayStoreItem(int resourceId) {
        // -1 makes StoreItem.loadResource return at once, so the base resource stays null.
        super(-1);
        this.kind = resourceId;
        realm2 = Realm.getDefaultInstance();
        loadResource(resourceId);
    }

    public PayStoreItem(Context context, int resourceId) {
        this(resourceId);
        this.context = context;
    }

    @Override
    public Observable<Boolean> createUnlockObservable() {
        return null;
    }


    @Override
    public String getSubscriptionKey() {

        if (kind == fixedKind){
            return "sub_test1";
        }

        // Uses the iapId of the first IAP entry, or "" when that list is empty.
        return payItem.realmGet$IAPjson().size() > 0 ?  payItem.realmGet$IAPjson().get(0).realmGet$iapId() : "";
    }


    @Nullable
    @Override
    public String getDisplayName() {

        return payItem != null ? payItem.realmGet$name() : "";
    }

    @Override
    public boolean isPaid() {
        return true;
    }

    @Override
    public int getTextColor() {
        return 0xFFFFFFFF;
    }

    @Nullable
    @Override
    public String getDetailDescription() {
        return null;
    }

    @Override
    public boolean isNew() {
        return false;
    }


    @Override
    public List<String> getDetailImageUrls() {
        List<String> urls = new ArrayList<>();

        if (kind == fixedKind) //--premium subscription
        {
        }
        else
        {
            urls.add(payItem.realmGet$pic());

        }

        return urls;

    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean isActionable() {

        // Stays actionable until the IapPrefs flag for the subscription key is set.
        return !isSubscribed();
    }

    @Override
    public int getButtonIcon() {

        return !isSubscribed() ? 0 : R.drawable.store_done;
    }

    @Override
    public String getButtonText() {
        int text;

        text = !isSubscribed() ? R.string.unlock_try_free : R.string.purchased;
        return PotoApplication.getAppContext().getResources().getString(text);
    }

    @Override
    public boolean needsSubscription() {
        return true;
    }

    @Override
    public boolean isSubscribed() {

        return IapPrefs.getFlag(getSubscriptionKey());
    }

    @Override
    public String startDownload(DownloadManager.DownloadListener callback) {

        // The base resource never loads for this class, so this call only stores the callback and
        // returns null.
        return super.startDownload(callback);
    }



    private void loadResource(int resourceId) {

        if (resourceId < 0)
        {
            return;
        }

        // Unlike the base method, the network request is also skipped once the query has been set
        // up.
        if (null == payResults) {
            RealmResults<PayItem> results = realm2.where(PayItem.class).equalTo("id", resourceId).findAllAsync();
            results.addChangeListener(new RealmChangeListener<RealmResults<PayItem>>() {
                @Override
                public void onChange(RealmResults<PayItem> element) {
                    if (element.size() > 0) {
                        payItem = element.first();

                        // A StoreItemEvent with a null error tells subscribers of observeEvents
                        // that something changed.
                        RxBus.getInstance().post(new StoreItemEvent(null));

                    }
                }
            });
            payResults= results;




            MaterialApiService service = RESTfulFactory.getInstance().create(MaterialApiService.class);

            Observable<HttpResponse<PayItem>> obs = service.getPayItem(resourceId,
                    PotoApplication.getInstance().getVersionCode());

            RESTfulFactory.handleRequest(obs).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    // A failed fetch is only printed, and the item keeps any locally stored
                    // PayItem.
                    e.printStackTrace();
                }

                @Override
                public void onNext(Object o) {

                    handleResult((PayItem) o);
                }


                public void handleResult(final PayItem item) {

                    realm2.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            if (null != item) {

                                // insertOrUpdate stores the record, which fires the change
                                // listener above and fills payItem.
                                realm.insertOrUpdate(item);
                            }
                        }
                    });

                }
            });
        }

    }
}
