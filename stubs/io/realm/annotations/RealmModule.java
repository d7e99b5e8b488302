// Stand-in for io.realm.annotations.RealmModule, the annotation of the Realm modules. Not Realm's code.
package io.realm.annotations;

import java.lang.annotation.*;
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) public @interface RealmModule {}
