package com.sellenia.walldetection;

import com.sellenia.modelservice.AttenuationArea;
import com.sellenia.modelservice.Material;

/**
 * Visits attenuation areas with their material.
 */
public interface AreaVisitor {

    void visitArea(AttenuationArea area, Material material);
}
