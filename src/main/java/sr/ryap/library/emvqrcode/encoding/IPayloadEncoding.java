/*
 * Contract for turning a value of type T into a payload string; implementations may throw.
 */
package sr.ryap.library.emvqrcode.encoding;

public interface IPayloadEncoding<T> {

    String GeneratePayload(T initiationMethodList) throws Exception;
}
