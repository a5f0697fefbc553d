package com.sellenia.visualization;

public interface LocationCoverageLevels  {
}
