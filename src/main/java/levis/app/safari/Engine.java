/*
 * Owns one native GL bridge and the file paths of mesh, morph-point and teeth assets under a base
 * directory. The constructor sets the bridge's generation mode, initialises it, and then derives
 * each path once, so the getters only return stored values.
 */
package levis.app.safari;

import com.zaldatix.glJni.GL2JNILib;

public class Engine
{
    protected String baseDir;
    protected GL2JNILib gl = null;
    protected String faceMeshPath;
    protected String brftMeshPath;
    protected String ageMorphMeshPath;
    protected String morphPointPath;
    protected String teethPath;
    protected String teethOldPath;

    public Engine(String baseDir_)
    {
        baseDir = baseDir_;
        gl = new GL2JNILib();
        gl.setGenMode(18);
        gl.initJNI();
        // The base directory is prefixed with no separator, so it must end in a slash:
        // "/data/blazar/" gives "/data/blazar/face_mesh.bin", while "/data/blazar" would give
        // "/data/blazarface_mesh.bin".
        faceMeshPath = new StringBuilder().append(baseDir).append("face_mesh.bin").toString();
        brftMeshPath = new StringBuilder().append(baseDir).append("brft_mesh.bin").toString();
        ageMorphMeshPath = new StringBuilder().append(baseDir).append("age_mrph_mesh.bin").toString();
        morphPointPath = new StringBuilder().append(baseDir).append("mrph_point.txt").toString();
        teethPath = new StringBuilder().append(baseDir).append("teeth.tga").toString();
        teethOldPath = new StringBuilder().append(baseDir).append("teeth_old.tga").toString();
    }

    /**
     * Returns the single bridge created in the constructor; subclasses reach the same instance
     * through the protected field.
     */
    public final GL2JNILib getGl()
    {
        return gl;
    }

    public final String getBaseDir()
    {
        return baseDir;
    }

    public final String getFaceMeshPath()
    {
        return faceMeshPath;
    }

    public final String getBrftMeshPath()
    {
        return brftMeshPath;
    }

    public final String getAgeMorphMeshPath()
    {
        return ageMorphMeshPath;
    }

    public final String getMorphPointPath()
    {
        return morphPointPath;
    }

    public final String getTeethPath()
    {
        return teethPath;
    }

    public final String getTeethOldPath()
    {
        return teethOldPath;
    }
}
