/*
 * Feeds a ListView from the home repository. The constructor registers the adapter on the event
 * bus, and each EmptyHome event copies the repository's items on the UI thread and refreshes the
 * list. getView builds one image row per item, and runAction turns a tap into the matching screen
 * or link.
 */
package com.LorreLio.potobase.home.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.home.model.EmptyHome;
import com.LorreLio.potobase.home.model.HomeAction;
import com.LorreLio.potobase.home.model.HomeItem;
import com.LorreLio.potobase.home.model.HomeRepository;
import com.LorreLio.potobase.home.model.JumpAction;
import com.LorreLio.potobase.home.model.PackageAction;
import com.LorreLio.potobase.home.model.WebUrlAction;
import com.LorreLio.potobase.home.view.activity.HomeActivity;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.shop.view.StoreMaterialDetailActivity;
import com.LorreLio.potobase.utils.DeepLinkRouter;
import com.LorreLio.potobase.utils.StringUtils;
import com.LorreLio.potobase.utils.image.picasso.PicassoHolder;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: one image row per item of the home repository, scaled to the list's width by the
 * item's size; a tap runs the item's action.
 */
public class HomeAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The rows shown: a copy of the repository's list taken on the UI thread when a load ends,
     * since the repository swaps its lists on a background thread.
     */
    private List<HomeItem> items = new ArrayList<>();

    public HomeAdapter(Activity activity) {
        this.activity = activity;
        // Registering makes onHomeLoaded run on each EmptyHome post.
        EventBus.getInstance().register(this);
    }

    @Subscribe
    public void onHomeLoaded(EmptyHome event) {
        // Runs on the UI thread, where notifyDataSetChanged and the list's reads of items must
        // happen.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Locks HomeRepository.class so the copy isn't taken while the repository is
                // swapping its lists; the cast requires this adapter's activity to be a
                // HomeActivity.
                synchronized (HomeRepository.class) {
                    items = new ArrayList<>(((HomeActivity) activity).getHomeRepository().getItems());
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id doesn't stay with its item across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled ImageView when the list offers one.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        final HomeItem item = getItem(position);
        int width = parent.getWidth();
        // Keeps the item's aspect ratio at the list's width: a 750x500 item in a 1080-wide list
        // gets 1080*500/750 = 720; an item without a positive width falls back to WRAP_CONTENT.
        int height = item.getWidth() > 0 ? (int) (width * item.getHeight() / item.getWidth()) : AbsListView.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // No load is started for a blank image string.
        if (!StringUtils.isBlank(item.getImage())) {
            PicassoHolder.getPicasso(activity).load(item.getImage()).into(view);
        }
        // The listener is replaced on every bind, so a recycled row runs the action of the item it
        // now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(item.getAction());
            }
        });
        return view;
    }

    /**
     * resource: its material page; package: the pay package page; webUrl: the browser; jumpAction:
     * the poto:// link it names; anything else does nothing.
     */
    void runAction(HomeAction action) {
        if (action instanceof ResourceItem) {
            ResourceItem resource = (ResourceItem) action;
            // Every launch from here passes "home" as the source name.
            StoreMaterialDetailActivity.launch(activity, resource.realmGet$type(), resource.realmGet$id(), "home");
        } else if (action instanceof PackageAction) {
            // The package id is narrowed to int for the launch call.
            StoreMaterialDetailActivity.launch(activity, "package", (int) ((PackageAction) action).packageId, "home");
        } else if (action instanceof WebUrlAction) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((WebUrlAction) action).getUrl())));
        } else if (action instanceof JumpAction) {
            DeepLinkRouter.handleUri(activity, Uri.parse(((JumpAction) action).getJumpTarget()), null);
        }
    }
}
