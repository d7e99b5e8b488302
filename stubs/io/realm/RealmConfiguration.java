// Stand-in for io.realm.RealmConfiguration: names the Realm file in the app's files folder. Not Realm's code.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmConfiguration {

    private final String name;
    private final List<Object> modules;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.modules = builder.modules;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = "default.realm";
        private List<Object> modules = new ArrayList<>();

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** As in Realm, a later call replaces the modules of an earlier one. */
        public Builder modules(Object module, Object... more) {
            modules = new ArrayList<>();
            modules.add(module);
            modules.addAll(Arrays.asList(more));
            return this;
        }

        public Builder schemaVersion(long version) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
