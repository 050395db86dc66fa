/*
 * Callbacks for consent UI steps, plus a status code and a message.
 */
package app.consent;

public interface ConsentUiListener {
    void onAccepted();

    void onDismissed();

    void onRequested();

    void onShown();

    void onStatus(Integer status);

    void onMessage(String message);
}
