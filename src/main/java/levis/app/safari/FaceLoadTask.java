/*
 * Ends a face load: run, executed on a thread that Model starts when isLoadingFace is set, only
 * posts ExitLoadingTask to Model.handler, which hides the editor's progress, leaves edit mode once
 * if shouldExitEditMode is set, calls postLoadingFace and makes the window touchable again.
 */
package levis.app.safari;

import android.view.WindowManager;

import com.garnobex.zombie.AppManager;
import com.garnobex.zombie.EffectActivity;

final class FaceLoadTask
  implements Runnable
{
  final Model model;

  FaceLoadTask(Model model)
  {
    this.model = model;
  }

  public final void run()
  {
    Model.handler.post(new ExitLoadingTask());
  }

  final class ExitLoadingTask
    implements Runnable
  {
    public final void run()
    {
      AppManager.getInstance().effectEditor.hideProgress();
      if (model.shouldExitEditMode)
      {
        model.shouldExitEditMode = false;
        model.exitEditMode();
      }
      model.postLoadingFace();
      ((EffectActivity) model.mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
  }
}
