// Stand-in for the open-platform SDK's request base (outside code). A request is named after its
// class (DeviceStorage -> "deviceStorage"); its public field "data" is what RestApiClient posts.
package com.lorreno.opensdk.api.client;

public abstract class BaseRequest {

    public String getMethod() {
        String name = getClass().getSimpleName();
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** The subclass's public field "data". */
    public Object getParams() {
        try {
            return getClass().getField("data").get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new instance of the subclass's nested class Response. */
    public BaseResponse createResponse() {
        try {
            return (BaseResponse) Class.forName(getClass().getName() + "$Response").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
