// Stand-in for ARouter (com.alibaba:arouter-api, not served; the real one finds its route tables by
// scanning dex files). It opens what com.alibaba.android.arouter.routes.AppRoutes registers for a
// path: an activity is started, a fragment is created with the extras as arguments, anything else
// is a provider, created once and handed out on every look-up.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.routes.AppRoutes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARouter {
    private static final String TAG = "ARouter";
    private static final ARouter INSTANCE = new ARouter();
    private static volatile Context appContext;

    private final Map<Class<?>, Object> providers = new HashMap<>();
    private List<IInterceptor> interceptors;

    protected ARouter() {
    }

    /**
     * The providers and interceptors are made with the application's context, so a new
     * application (each test under Robolectric has its own) gets new ones.
     */
    public static void init(Application application) {
        Context context = application.getApplicationContext();
        if (context != appContext) {
            synchronized (INSTANCE) {
                INSTANCE.providers.clear();
                INSTANCE.interceptors = null;
            }
            appContext = context;
        }
    }

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Opens what is registered for the postcard's path. Returns the provider or fragment for those
     * routes, null for an activity and for a path with no route.
     */
    public Object navigation(Context context, final Postcard postcard, final int requestCode) {
        Class<?> target = AppRoutes.find(postcard.getPath());
        if (target == null) {
            // A path with no route is only logged and yields null here, whereas the library passes
            // a lost route to the navigation callback or to a registered degrade service.
            Log.w(TAG, "No route for path '" + postcard.getPath() + "'");
            return null;
        }
        if (Activity.class.isAssignableFrom(target)) {
            final Context from = context != null ? context : requireContext();
            final Intent intent = new Intent(from, target);
            if (postcard.isGreenChannel()) {
                startActivity(from, intent, postcard, requestCode);
            } else {
                // The interceptor chain runs synchronously on the calling thread, with no timeout,
                // whereas the library runs it on a background pool and gives up after the
                // postcard's timeout.
                intercept(0, postcard, new Runnable() {
                    @Override
                    public void run() {
                        startActivity(from, intent, postcard, requestCode);
                    }
                });
            }
            return null;
        }
        if (androidx.fragment.app.Fragment.class.isAssignableFrom(target)) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) newInstance(target);
            fragment.setArguments(postcard.getExtras());
            return fragment;
        }
        return provider(target);
    }

    private synchronized Object provider(Class<?> type) {
        Object provider = providers.get(type);
        if (provider == null) {
            provider = newInstance(type);
            if (provider instanceof IProvider) {
                ((IProvider) provider).init(requireContext());
            }
            providers.put(type, provider);
        }
        return provider;
    }

    /** Runs the registered interceptors in order; each hands the postcard on to the next. */
    private void intercept(final int index, final Postcard postcard, final Runnable open) {
        List<IInterceptor> chain = interceptors();
        if (index >= chain.size()) {
            open.run();
            return;
        }
        chain.get(index).process(postcard, new InterceptorCallback() {
            @Override
            public void onContinue(Postcard next) {
                intercept(index + 1, next, open);
            }
        });
    }

    private synchronized List<IInterceptor> interceptors() {
        // Interceptors are created and initialised here only on the first intercepted navigation,
        // whereas the library sets them up when the router is initialised.
        if (interceptors == null) {
            interceptors = new ArrayList<>();
            for (Class<?> type : AppRoutes.interceptors()) {
                IInterceptor interceptor = (IInterceptor) newInstance(type);
                interceptor.init(requireContext());
                interceptors.add(interceptor);
            }
        }
        return interceptors;
    }

    private static void startActivity(final Context from, final Intent intent, final Postcard postcard,
                                      final int requestCode) {
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != -1) {
            intent.setFlags(postcard.getFlags());
        } else if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (requestCode >= 0 && from instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) from, intent, requestCode, postcard.getOptionsBundle());
                } else {
                    ContextCompat.startActivity(from, intent, postcard.getOptionsBundle());
                }
                if ((postcard.getEnterAnim() != -1 || postcard.getExitAnim() != -1) && from instanceof Activity) {
                    ((Activity) from).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static Context requireContext() {
        if (appContext == null) {
            throw new IllegalStateException("ARouter.init(application) has not been called");
        }
        return appContext;
    }
}
