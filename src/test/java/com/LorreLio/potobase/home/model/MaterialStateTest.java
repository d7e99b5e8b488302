package com.LorreLio.potobase.home.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.LorreLio.potobase.entity.ParentBundle;
import com.LorreLio.potobase.shop.model.ResourceItem;
import com.LorreLio.potobase.utils.BundleHelper;

import io.realm.Realm;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A downloaded material's state, kept in Realm, is found again: the home list stores each resource
 * by id (keeping the local path while the version stays), and the editor's material lists ask
 * BundleHelper which ones still need a download.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialStateTest {

    @Before
    public void setUp() {
        Realm.init(RuntimeEnvironment.getApplication());
    }

    private static JSONObject resourceEntry(int id, int ver) throws Exception {
        return new JSONObject().put("type", "resource").put("image", "i.png").put("width", 1).put("height", 1)
                .put("argument", new JSONObject().put("id", id).put("ver", ver).put("type", "sticker"));
    }

    private static List<ParentBundle> undownloaded(int id) {
        ParentBundle bundle = new ParentBundle();
        bundle.setId(id);
        return BundleHelper.getInstance().filterUndownloaded(null, Collections.singletonList(bundle));
    }

    @Test
    public void downloadedMaterialIsFoundAgainUntilItsVersionChanges() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        HomeItem.parse(realm, resourceEntry(7, 1));
        assertEquals(1, undownloaded(7).size());

        // what DownloadManager does once the material is unpacked
        ResourceItem stored = realm.where(ResourceItem.class).equalTo("id", 7).findFirst();
        realm.beginTransaction();
        stored.realmSet$absolutePath("/files/sticker/7");
        realm.commitTransaction();
        assertTrue(undownloaded(7).isEmpty());

        // the home list comes again: same id and version, so one row and the path stays
        HomeItem.parse(realm, resourceEntry(7, 1));
        assertEquals(1, realm.where(ResourceItem.class).findAll().size());
        assertTrue(undownloaded(7).isEmpty());

        // a new version replaces the stored row without the old path
        HomeItem.parse(realm, resourceEntry(7, 2));
        assertEquals(2, realm.where(ResourceItem.class).findFirst().realmGet$ver());
        assertEquals(1, undownloaded(7).size());
        realm.close();
    }
}
