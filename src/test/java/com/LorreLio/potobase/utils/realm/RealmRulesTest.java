package com.LorreLio.potobase.utils.realm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.LorreLio.potobase.postcard2.model.PostCardInfoEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Realm rules the poster list and the store screens wait on: an async query calls its listener
 * once on its own, later on each commit, and no more once its Realm is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmRulesTest {

    @Test
    public void asyncResultsCallTheirListenerFirstThenAfterEachCommit() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<PostCardInfoEntity> results = realm.where(PostCardInfoEntity.class).findAllAsync();
        final int[] calls = {0};
        results.addChangeListener(element -> calls[0]++);
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);

        Realm writer = Realm.getDefaultInstance();
        PostCardInfoEntity poster = new PostCardInfoEntity();
        poster.id = 3;
        writer.beginTransaction();
        writer.copyToRealmOrUpdate(poster);
        writer.commitTransaction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertEquals(1, results.size());

        realm.close();
        writer.beginTransaction();
        writer.delete(PostCardInfoEntity.class);
        writer.commitTransaction();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        writer.close();
    }
}
