// Stand-in for the UI engine's method channel: the engine side hands the activity a listener,
// and each message reaches it as a method name with its arguments.
package unnamed;

public interface MethodBridge {
    void invoke(String method, Object arguments, Object result);
}
