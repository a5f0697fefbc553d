/*
 * Client contract for a remote Engine. Callers set the endpoint and credentials, then list, fetch,
 * upload, activate and query models and the supported project version. Every failure is reported
 * as EngineSdkInterfaceException rather than as SDK or HTTP types.
 */
package com.sellenia.sitesurvey.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public interface EngineSdkInterface {
    void setEndPoint(String host, int port);
    void setCredentials(String userName, String password);
    ModelDownloadResponseHandler getModel(int id) throws EngineSdkInterfaceException;
    ModelListResponseHandler getModelList() throws EngineSdkInterfaceException;
    ActiveModelResponseHandler getActiveModel() throws EngineSdkInterfaceException;
    ModelUploadResponseHandler sendModel(ByteArrayOutputStream stream, String modelName) throws EngineSdkInterfaceException;
    void activateModel(int modelId) throws EngineSdkInterfaceException;
    InputStream getModelStream(int id, int streamSize) throws EngineSdkInterfaceException;
    RemoteModel getModelInfo(int remoteModelId) throws EngineSdkInterfaceException;
    String getSupportedProjectVersion() throws EngineSdkInterfaceException;
}
