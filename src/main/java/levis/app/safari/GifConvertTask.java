/*
 * Second pass of a GIF export for Model, run on its own thread.
 */
package levis.app.safari;

import java.io.File;

/**
 * Runs the GIF convert command through the renderer's ffmpeg on its own thread, deletes the first
 * pass's GIF, then registers the converted GIF on the UI thread as ExportVideoTask does.
 */
final class GifConvertTask extends Thread {
	private final Model model;
	private final File gifFile;
	private final String convertCommand;
	private final String outPath;

	GifConvertTask(Model model, File gifFile, String convertCommand, String outPath) {
		this.model = model;
		this.gifFile = gifFile;
		this.convertCommand = convertCommand;
		this.outPath = outPath;
	}

	@Override
	public void run() {
		// The first GIF is deleted only after the command returns, and the export is posted only
		// after that, so the dialog stays open through the whole conversion.
		model.getEngine().getGl().ffmpeg(convertCommand);
		gifFile.delete();
		Model.handler.post(new ExportVideoTask(model, outPath));
	}
}
