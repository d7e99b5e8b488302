/*
 * Lets the user pick one of four mirror directions by tapping a frame. A tap that changes the
 * direction stores it in mirrorType and posts a MirrorSelection event on the shared EventBus.
 * resetMirror sets the stored value to INVALID, so the next tap on any frame posts again, and
 * getMirrorType lets the host read the current choice.
 */
package com.LorreLio.potobase.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LorreLio.potobase.R;
import com.LorreLio.potobase.base.BaseFragment;
import com.LorreLio.potobase.event.EventBus;
import com.LorreLio.potobase.d.MirrorSelection;
import com.LorreLio.potobase.widget.mirrorview.MirrorImageView.MirrorType;

public class MirrorFragment extends BaseFragment{

    private View rightFrame, leftFrame, bottomFrame, topFrame;
    private ImageView rightImage, leftImage, bottomImage, topImage;
    /**
     * Null until the first tap or a resetMirror call. It is compared with each tapped direction so
     * that repeated taps on the same frame post nothing.
     */
    private MirrorType mirrorType;

    public static MirrorFragment newInstance(int index){
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);

        MirrorFragment fragment = new MirrorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_mirror, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        rightFrame = findView(view, R.id.frame_right);
        leftFrame = findView(view, R.id.frame_left);
        bottomFrame = findView(view, R.id.frame_bottom);
        topFrame = findView(view, R.id.frame_top);

        rightImage = (ImageView) findView(view, R.id.img_right);
        leftImage = (ImageView) findView(view, R.id.img_left);
        bottomImage = (ImageView) findView(view, R.id.img_bottom);
        topImage = (ImageView) findView(view, R.id.img_top);

        // Only the four frames are registered here; the image views are looked up but get no
        // listener.
        setClickListeners(rightFrame, leftFrame, bottomFrame, topFrame);
    }

    /**
     * After a reset, every frame differs from INVALID, so the next tap posts even when it repeats
     * the direction chosen before.
     */
    public void resetMirror(){
        mirrorType = MirrorType.INVALID;
    }

    public MirrorType getMirrorType(){
        return mirrorType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case posts only when the direction actually changes, so subscribers see one event
        // per change. Views other than the four frames match no case and are ignored here.
        switch (v.getId()){
            case R.id.frame_right:
                if(MirrorType.RIGHT != mirrorType){
                    mirrorType = MirrorType.RIGHT;
                    EventBus.getInstance().post(new MirrorSelection(MirrorType.RIGHT));
                }
                break;
            case R.id.frame_left:
                if(MirrorType.LEFT != mirrorType){
                    mirrorType = MirrorType.LEFT;
                    EventBus.getInstance().post(new MirrorSelection(MirrorType.LEFT));
                }
                break;
            case R.id.frame_bottom:
                if(MirrorType.BOTTOM != mirrorType){
                    mirrorType = MirrorType.BOTTOM;
                    EventBus.getInstance().post(new MirrorSelection(MirrorType.BOTTOM));
                }
                break;
            case R.id.frame_top:
                if(MirrorType.TOP != mirrorType){
                    mirrorType = MirrorType.TOP;
                    EventBus.getInstance().post(new MirrorSelection(MirrorType.TOP));
                }
                break;
        }
    }
}
