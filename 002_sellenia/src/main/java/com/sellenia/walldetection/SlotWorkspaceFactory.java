/*
 * Creates a new, empty PointValueWorkspace on each request from the parallel slot task in
 * RadioSlotCalculator.
 */
package com.sellenia.walldetection;

import com.sellenia.worker.MulticoreTaskWorkerWorkspaceProvider;

class SlotWorkspaceFactory implements MulticoreTaskWorkerWorkspaceProvider<PointValueWorkspace> {
  
  final RadioSlotCalculator calculator;
  
  SlotWorkspaceFactory(RadioSlotCalculator calculator) {
    this.calculator = calculator;
  }
  
  public PointValueWorkspace createWorkspace() {
    return new PointValueWorkspace();
  }

}
