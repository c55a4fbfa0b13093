/*
 * Gives PlayDataRepository's behaviour under the PreviewDataSource type, adding no code.
 */
package app.play.control.presenter;

public class DefaultPreviewRepository extends PlayDataRepository implements PreviewDataSource {
}
