/*
 * Maps each of five SVG model classes to its generated Realm proxy class, so Realm's generic code
 * can create tables and schemas, validate, name, instantiate, copy, insert and detach objects of
 * those types. Every operation compares the incoming class with equals against the five models in
 * the same fixed order, calls the matching proxy's static method, and throws the exception built
 * by getMissingProxyException when none match. Shared state is limited to the model-class set
 * built once at class load and the object context that newInstance fills and clears around each
 * proxy construction.
 */
package io.realm;

import com.caverock.androidsvg.SimpleSVG;
import com.caverock.androidsvg.SvgCircle;
import com.caverock.androidsvg.SvgPath;
import com.caverock.androidsvg.SvgRect;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class SVGLibraryModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly the five model classes this mediator can dispatch; the if-chains in every
     * method below test the same five, so adding a model means updating this set and every chain
     * together.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(SvgRect.class);
        modelClasses.add(SimpleSVG.class);
        modelClasses.add(com.caverock.androidsvg.FuckReamlFloat.class);
        modelClasses.add(SvgPath.class);
        modelClasses.add(SvgCircle.class);
        // Wrapped as unmodifiable so callers of getModelClasses cannot add or remove classes;
        // being a HashSet, it keeps no particular order.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Table createTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm) {
        // The four schema-level methods and newInstance run checkClass before dispatching, while
        // copyOrUpdate, insertOrUpdate and createDetachedCopy skip it and rely only on their final
        // else branch for unknown classes.
        checkClass(clazz);
        if (clazz.equals(SvgRect.class)) {
            // Each branch delegates to the proxy's static initTable with the same SharedRealm, so
            // the table is built by the proxy rather than here.
            return SvgRectRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SimpleSVG.class)) {
            return SimpleSVGRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return FuckReamlFloatRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SvgPath.class)) {
            return SvgPathRealmProxy.initTable(sharedRealm);
        } else if (clazz.equals(SvgCircle.class)) {
            return SvgCircleRealmProxy.initTable(sharedRealm);
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        checkClass(clazz);
        if (clazz.equals(SvgRect.class)) {
            return SvgRectRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SimpleSVG.class)) {
            return SimpleSVGRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return FuckReamlFloatRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SvgPath.class)) {
            return SvgPathRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(SvgCircle.class)) {
            return SvgCircleRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);
        if (clazz.equals(SvgRect.class)) {
            return SvgRectRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SimpleSVG.class)) {
            return SimpleSVGRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return FuckReamlFloatRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SvgPath.class)) {
            return SvgPathRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(SvgCircle.class)) {
            return SvgCircleRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);
        if (clazz.equals(SvgRect.class)) {
            return SvgRectRealmProxy.getTableName();
        } else if (clazz.equals(SimpleSVG.class)) {
            return SimpleSVGRealmProxy.getTableName();
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return FuckReamlFloatRealmProxy.getTableName();
        } else if (clazz.equals(SvgPath.class)) {
            return SvgPathRealmProxy.getTableName();
        } else if (clazz.equals(SvgCircle.class)) {
            return SvgCircleRealmProxy.getTableName();
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once and reused in both the try block and the finally block, so
        // both act on the same object.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The realm, row, column info, default-value flag and excluded fields are stored
            // before any proxy is constructed, so the context holds them while the new proxy is
            // created.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);
            if (clazz.equals(SvgRect.class)) {
                return clazz.cast(new SvgRectRealmProxy());
            } else if (clazz.equals(SimpleSVG.class)) {
                return clazz.cast(new SimpleSVGRealmProxy());
            } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
                return clazz.cast(new FuckReamlFloatRealmProxy());
            } else if (clazz.equals(SvgPath.class)) {
                return clazz.cast(new SvgPathRealmProxy());
            } else if (clazz.equals(SvgCircle.class)) {
                return clazz.cast(new SvgCircleRealmProxy());
            } else {
                throw getMissingProxyException(clazz);
            }
        } finally {
            // Clearing in finally resets the context even when checkClass or the missing-proxy
            // branch throws, so values from this call do not linger into the next newInstance on
            // the same context.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the same shared unmodifiable set on every call rather than a new copy.
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For example, a managed SvgRectRealmProxy resolves to its superclass SvgRect and a plain
        // unmanaged SvgRect resolves to SvgRect itself, so both reach this first branch and go to
        // SvgRectRealmProxy.copyOrUpdate with the same update flag and cache.
        if (clazz.equals(SvgRect.class)) {
            return clazz.cast(SvgRectRealmProxy.copyOrUpdate(realm, (SvgRect) obj, update, cache));
        } else if (clazz.equals(SimpleSVG.class)) {
            return clazz.cast(SimpleSVGRealmProxy.copyOrUpdate(realm, (SimpleSVG) obj, update, cache));
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return clazz.cast(FuckReamlFloatRealmProxy.copyOrUpdate(realm, (com.caverock.androidsvg.FuckReamlFloat) obj, update, cache));
        } else if (clazz.equals(SvgPath.class)) {
            return clazz.cast(SvgPathRealmProxy.copyOrUpdate(realm, (SvgPath) obj, update, cache));
        } else if (clazz.equals(SvgCircle.class)) {
            return clazz.cast(SvgCircleRealmProxy.copyOrUpdate(realm, (SvgCircle) obj, update, cache));
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // Unlike copyOrUpdate this returns nothing; the Long-valued cache is handed to the proxy
        // unchanged so repeated objects within one insert share the same entries.
        if (clazz.equals(SvgRect.class)) {
            SvgRectRealmProxy.insertOrUpdate(realm, (SvgRect) object, cache);
        } else if (clazz.equals(SimpleSVG.class)) {
            SimpleSVGRealmProxy.insertOrUpdate(realm, (SimpleSVG) object, cache);
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            FuckReamlFloatRealmProxy.insertOrUpdate(realm, (com.caverock.androidsvg.FuckReamlFloat) object, cache);
        } else if (clazz.equals(SvgPath.class)) {
            SvgPathRealmProxy.insertOrUpdate(realm, (SvgPath) object, cache);
        } else if (clazz.equals(SvgCircle.class)) {
            SvgCircleRealmProxy.insertOrUpdate(realm, (SvgCircle) object, cache);
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Always takes the superclass, so realmObject is expected to be a proxy instance; a plain
        // model object would resolve to its parent type, match no branch and reach the
        // missing-proxy exception.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(SvgRect.class)) {
            // The literal 0 is the starting depth passed to the proxy, which is measured against
            // maxDepth as the copy walks linked objects through the shared cache.
            return clazz.cast(SvgRectRealmProxy.createDetachedCopy((SvgRect) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SimpleSVG.class)) {
            return clazz.cast(SimpleSVGRealmProxy.createDetachedCopy((SimpleSVG) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.caverock.androidsvg.FuckReamlFloat.class)) {
            return clazz.cast(FuckReamlFloatRealmProxy.createDetachedCopy((com.caverock.androidsvg.FuckReamlFloat) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SvgPath.class)) {
            return clazz.cast(SvgPathRealmProxy.createDetachedCopy((SvgPath) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SvgCircle.class)) {
            return clazz.cast(SvgCircleRealmProxy.createDetachedCopy((SvgCircle) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Reports true unconditionally, regardless of which model classes are present.
        return true;
    }
}
