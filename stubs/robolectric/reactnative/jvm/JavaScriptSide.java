/*
 * Stand-in for React Native's native bridge and JavaScript on the JVM (Robolectric). It gives the
 * app's ReactInstanceManager a running ReactApplicationContext whose CatalystInstance is a proxy:
 * native modules are the ones the app's packages create, JavaScript modules record every call, so
 * examples and tests read the events that modules (RCTDeviceEventEmitter.emit) and views
 * (RCTEventEmitter.receiveEvent) send to JavaScript.
 */
package reactnative.jvm;

import android.os.Looper;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.prilefen.youpin.MainApplication;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Gives tests a React context without a JavaScript engine. start asks the app's
 * ReactInstanceManager to create its context; the shadowed manager posts attach to the main
 * looper, and idling that looper builds the context around a proxy CatalystInstance. Calls to
 * JavaScript modules go into one shared, synchronized event list, which events() copies and
 * clearEvents() empties.
 */
public final class JavaScriptSide {

    /** One event that reached JavaScript; viewId is set for view events. */
    public static final class Event {
        public final String name;
        public final Object data;
        public final Integer viewId;

        Event(String name, Object data, Integer viewId) {
            this.name = name;
            this.data = data;
            this.viewId = viewId;
        }

        @Override
        public String toString() {
            return name + (viewId == null ? "" : "@" + viewId) + " " + data;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private JavaScriptSide() {
    }

    /** Starts the app's React context, as a ReactActivity does, and returns it. */
    public static ReactApplicationContext start() {
        ReactInstanceManager manager = MainApplication.INSTANCE.getReactNativeHost().getReactInstanceManager();
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (ReactApplicationContext) manager.getCurrentReactContext();
    }

    public static <T extends NativeModule> T module(Class<T> moduleClass) {
        return start().getNativeModule(moduleClass);
    }

    public static synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    public static synchronized List<Event> events(String name) {
        List<Event> named = new ArrayList<>();
        for (Event event : events) {
            if (event.name.equals(name)) {
                named.add(event);
            }
        }
        return named;
    }

    public static synchronized void clearEvents() {
        events.clear();
    }

    static synchronized void record(String name, Object data, Integer viewId) {
        events.add(new Event(name, data, viewId));
    }

    static void attach(ReactInstanceManager manager) {
        if (manager.getCurrentReactContext() != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(MainApplication.INSTANCE);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : manager.getPackages()) {
            // Turbo packages create their modules lazily, by name, as JavaScript asks for them.
            if (!(reactPackage instanceof TurboReactPackage)) {
                modules.addAll(reactPackage.createNativeModules(context));
            }
        }
        context.initializeWithInstance(catalyst(modules));
        ReflectionHelpers.setField(manager, "mCurrentReactContext", context);
        ReflectionHelpers.callInstanceMethod(manager, "moveReactContextToCurrentLifecycleState");
    }

    private static CatalystInstance catalyst(List<NativeModule> modules) {
        // Unlike React Native's queue threads, which run work on a thread of their own, this queue
        // runs each Runnable or Callable at once on the caller's thread and reports every thread
        // as its own.
        MessageQueueThread thread = proxy(MessageQueueThread.class, (method, args) -> {
            switch (method) {
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                case "callOnQueue":
                    FutureTask<?> task = new FutureTask<>((Callable<?>) args[0]);
                    task.run();
                    return task;
                case "isOnThread":
                case "isIdle":
                    return true;
                default:
                    return null;
            }
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class,
                (method, args) -> method.startsWith("get") ? thread : null);
        return proxy(CatalystInstance.class, (method, args) -> {
            switch (method) {
                case "getReactQueueConfiguration":
                    return queues;
                // Unlike React Native, calls to JavaScript modules never reach JavaScript: emit
                // and receiveEvent are recorded, and every other call is dropped.
                case "getJSModule":
                    return jsModule((Class<?>) args[0]);
                case "getNativeModules":
                    return new ArrayList<>(modules);
                case "getNativeModule":
                case "hasNativeModule":
                    NativeModule found = null;
                    for (NativeModule module : modules) {
                        if (args[0] instanceof Class ? ((Class<?>) args[0]).isInstance(module) : module.getName().equals(args[0])) {
                            found = module;
                        }
                    }
                    return method.equals("hasNativeModule") ? (Object) (found != null) : found;
                case "isDestroyed":
                case "hasRunJSBundle":
                    return false;
                default:
                    return null;
            }
        });
    }

    /** JavaScript's side of a JavaScriptModule: records emitted events, ignores other calls. */
    private static Object jsModule(Class<?> jsInterface) {
        return proxy(jsInterface, (method, args) -> {
            if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class && method.equals("emit")) {
                record((String) args[0], args[1], null);
            } else if (jsInterface == RCTEventEmitter.class && method.equals("receiveEvent")) {
                record((String) args[1], args[2], (Integer) args[0]);
            }
            return null;
        });
    }

    private interface Handler {
        Object handle(String method, Object[] args) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "toString":
                    return type.getSimpleName() + " (JVM stand-in)";
                default:
                    Object result = handler.handle(method.getName(), args);
                    return result == null && method.getReturnType() == boolean.class ? false : result;
            }
        });
    }
}
