// Stand-in for the anti-fraud (IVT) SDK's entry point: only the members the project calls. The SDK
// and its service are not part of this build; initialising collects the modules and reports success,
// and nothing is sent anywhere.
package com.polygamma.ogm;

import android.content.Context;

import com.polygamma.ogm.util.BiConsumer;

import java.util.ArrayList;
import java.util.List;

public final class OriginMobile {
    private final Context context;
    private final List<Module> modules;

    private OriginMobile(Context context, List<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    public static Initializer initializer() {
        return new Initializer();
    }

    /** A feature of the SDK that is added at init. */
    public interface Module {
    }

    public static final class Initializer {
        private Context context;
        private final List<Module> modules = new ArrayList<>();

        public Initializer context(Context context) {
            this.context = context;
            return this;
        }

        public Initializer addModule(Module module) {
            modules.add(module);
            return this;
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        public void initialize(BiConsumer callback) {
            if (context == null) {
                callback.accept(null, new IllegalStateException("no context"));
                return;
            }
            callback.accept(new OriginMobile(context, modules), null);
        }
    }
}
