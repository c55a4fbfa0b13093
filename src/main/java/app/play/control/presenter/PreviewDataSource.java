/*
 * Marker interface that adds nothing to PlayDataSource; DefaultPreviewRepository implements it.
 */
package app.play.control.presenter;

public interface PreviewDataSource extends PlayDataSource {
}
