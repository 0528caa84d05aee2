/*
 * Contract RCFilterRender drives on its GL thread: init, onViewChange with the surface size,
 * onDraw each frame, then destroy.
 */
package com.nordetix.filter.opengl;

import java.nio.FloatBuffer;

public interface OpenGLFilterInf {
    void init() ;
    void setRoatation(float frotation) ;
    void setSpecIntensity(float intensity);
    void onViewChange(int width, int height);
    void onInited() ;
    void onDraw(int textureId, FloatBuffer cubeBuffer ,
                FloatBuffer textureBuffer);
    void destroy();
}
