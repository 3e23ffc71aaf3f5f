package levis.app.safari;

import java.io.File;

/**
 * Runs the GIF convert command through the renderer's ffmpeg on its own thread, then registers the
 * GIF on the UI thread as ExportVideoTask does.
 */
final class GifConvertTask extends Thread {
	private final Model model;
	private final String convertCommand;
	private final String outPath;

	GifConvertTask(Model model, File gifFile, String convertCommand, String outPath) {
		this.model = model;
		this.convertCommand = convertCommand;
		this.outPath = outPath;
	}

	@Override
	public void run() {
		model.getEngine().getGl().ffmpeg(convertCommand);
		Model.handler.post(new ExportVideoTask(model, outPath));
	}
}
