package com.sellenia.visualization;

public interface LocationCoverageLevelMatcher  {
}
