/*
 * Declares the native entry points of the gl2jni library: face setup from image paths, placement
 * of the prop and the second prop, touch editing, animations, sound looping and video encoding
 * commands. Every method is a native instance method whose work is done in the library, and the
 * Java class holds no fields.
 */
package com.zaldatix.glJni;

public class GL2JNILib
{
    /**
     * Runs once, when the class is first initialized, so the library is loaded before any native
     * call. If the library cannot be found, loadLibrary throws UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("gl2jni");
    }

    public native void	resetPropEdit();
    public native void	setCurrFace(int currFace);
    public native void initAnimate(int animationType);

    public native void	stopAllEvents();

    public native void  faceDraw(int width,int height);
    public native void  ffmpeg(String cmd);

    public native void	applyEditResult();

    public native void	cancelEditResult();

    public native void setCrossEffect(int crossType, boolean bOn);
    public native void	updateThumbnail();

    /**
     * The prop setters are paired with getters that read back the current scale, rotation or
     * position. The second prop has only a scale getter.
     */
    public native void   setProp2Scale(float level);
    public native float	getCurrentProp2Scale();

    public native void   setProp2Rotation(float degree);

    public native void	setProp2Position(float xPos, float yPos);

    public native void   setPropScale(float level);
    public native float	getCurrentPropScale();

    public native void   setPropRotation(float degree);
    public native float	getCurrentPropRotation();

    public native void	setPropPosition(float xPos, float yPos);
    public native float	getCurrentPropX();
    public native float	getCurrentPropY();

    public native void  setPropNumber(int propNum);

    public native int loadmodify(String filename,int mode);
    public native int faceInitialize(String GlassesWholeJpgPath,String GlassesPngPath,String EyesJpgPath,String EyesPngPath,
                                     String MouthJpgPath,String MouthPngPath,String ShareJpgPath,String CameraJpgPath,String ConfigString,
                                     String TongueJpgPath,String TonguePngPath,String ImageFolder);

    /**
     * Takes the same paths as faceInitialize, plus an int array with its width and height.
     */
    public native int faceInitializeRaw(String GlassesWholeJpgPath,String GlassesPngPath,String EyesJpgPath,String EyesPngPath,
                                        String MouthJpgPath,String MouthPngPath,String ShareJpgPath,String CameraJpgPath,String ConfigString,
                                        String TongueJpgPath,String TonguePngPath, String ImageFolder, int fBuffer[], int width, int height);

    public native void  setViewport(int width, int height);

    public native void setDeviceParam( int mode);
    public native void setGenMode(int type);

    public native boolean didEditEnough();
    public native void  ffmpegPipe(String strPipeFile,int num, int col, int row, int videoFPS, int width, int height);

    public native void  makeFatReq();
    public native void  enterToEditMode();

    public native void	saveFeaturePoints(String strModifyFilePath);

    /**
     * These three calls receive the touch position of a down, a move and an up event.
     */
    public native void   handleActionDown(float xPos, float yPos);
    public native void   handleActionMove(float xPos, float yPos);
    public native void   handleActionUp(float xPos, float yPos);

    public native void    startBiteAnimation();
    public native void    stopBiteAnimation();

    public native void    zombieSoundLoop( int iLoop);

    public native void setDeadYourselfMode(int setLevel, int nIndex);

    public native void initJNI();

    public native void initACP();
}
