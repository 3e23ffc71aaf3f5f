/*
 * Finishes a saved export for Model in a fixed order: exportToGallery first, then the saving flag,
 * then the dialog, so the dialog closes only once the file is registered.
 */
package levis.app.safari;

/**
 * Runs on the UI thread once a recording is written: registers it in the gallery, ends the saving
 * state and closes the progress dialog.
 */
final class ExportVideoTask implements Runnable {
	private final Model model;
	private final String path;

	ExportVideoTask(Model model, String path) {
		this.model = model;
		this.path = path;
	}

	public final void run() {
		model.exportToGallery(path);
		model.isSavingVideo = false;
		model.dismissProgressDialog();
	}
}
