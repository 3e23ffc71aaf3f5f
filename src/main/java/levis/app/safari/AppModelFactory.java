/*
 * Builds Model instances by reflection, taking the implementation class name from a string
 * resource, so the concrete model is picked by resources and not by code. Each factory method
 * looks the class up again and calls a public constructor whose parameter types match exactly. A
 * missing class, a mismatched signature or a constructor failure all reach the caller as the
 * thrown Exception.
 */
package levis.app.safari;

import android.content.Context;
import android.graphics.Bitmap;

import com.garnobex.zombie.R;

import levis.app.factory.Effect;
import levis.app.factory.FaceVectors;

public class AppModelFactory
{
    private static Class<?> getModelClass(Context context) throws Exception
    {
        return Class.forName (context.getResources().getString(R.string.blazar_model_implementation));
    }

    public static Model createModel(Context context, String mode) throws Exception
    {
        return (Model) getModelClass(context).getConstructor(Context.class,String.class).newInstance(context,mode);
    }

    public static Model createModelWithFace(Context context, String name, Bitmap faceImage, FaceVectors faceVectors, Effect effect, boolean isPreview) throws Exception
    {
        // The last parameter is matched as primitive boolean.class, so the implementation's
        // constructor must declare boolean and not Boolean.
        return (Model) getModelClass(context).getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class).newInstance(context, name, faceImage, faceVectors,effect, isPreview);
    }
}
