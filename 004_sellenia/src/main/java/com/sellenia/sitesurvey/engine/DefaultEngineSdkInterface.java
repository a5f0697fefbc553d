/*
 * Implements the Engine client over the SDK's message calls and, for streaming downloads, over
 * plain HTTP. Each request method builds an EMsg and sends it through a fresh connection from the
 * injected factory, using the current endpoint and credentials. It then wraps the SDK response in
 * a handler object or reads the first message directly. SDK and HTTP failures are translated by
 * the EngineSdkInterfaceException factories. setEndPoint and setCredentials store state that every
 * call reads, so they must run before any request; each path prefix comes from the default brand.
 */
package com.sellenia.sitesurvey.engine;

import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.common.sdk.IMsg;
import com.sellenia.sitesurvey.brand.Brand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Throws EngineSdkInterfaceException objects
 */
public class DefaultEngineSdkInterface implements EngineSdkInterface {
    
    /**
     * host is null and port zero until setEndPoint is called; both credentials default to empty
     * strings.
     */
    private String host;
    private int port;
    private String userName = "";
    private String password = "";
    
    private final EConnectionFactory connectionFactory;
    
    public DefaultEngineSdkInterface(EConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
    
    private EResponse makeSingleParameterRequest(String epeHost, int epePort, String path, EMsg param) throws EException {
        EMsg[] paramArray = new EMsg[1];
        paramArray[0] = param;
        
        EResponse response = makeArrayParameterRequest(epeHost, epePort, path, paramArray);
        
        return response;
    }
    
    private EResponse makeNoParameterRequest(String epeHost, int epePort, String path) throws EException {
        return makeArrayParameterRequest(epeHost, epePort, path, new EMsg[0]);
    }

    /**
     * A new connection is created on every request, so endpoint or credential changes take effect
     * on the next call without any reconnect step.
     */
    private EResponse makeArrayParameterRequest(String epeHost, int epePort, String path, EMsg[] params) throws EException {
        EConnection connection = connectionFactory.createConnection(epeHost, epePort, userName, password);
        
        try {
            return connection.call(path, params);
        } catch (EException e) {
            throw e;
        }        
    }

    @Override
    public void setEndPoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public ModelDownloadResponseHandler getModel(int id) throws EngineSdkInterfaceException {
        EMsg msg = new EMsg("model-download-request");
        msg.add("modelid", id);
        EResponse response = null;
        try {
            response = makeSingleParameterRequest(host, port, root() + "/mod/modeldownload", msg);
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
        
        return new ModelDownloadResponseHandler(new DefaultEResponseWrapper(response));
    }
    
    /**
     * Sends no parameters to the model list path; getModelInfo sends a modelid to the same path to
     * get a single model.
     */
    @Override
    public ModelListResponseHandler getModelList() throws EngineSdkInterfaceException {
        EResponse modelListResponse;
        try {
            modelListResponse = makeNoParameterRequest(host, port, root() + "/mod/modellist");
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
        return new ModelListResponseHandler(new DefaultEResponseWrapper(modelListResponse));
    }

    @Override
    public ActiveModelResponseHandler getActiveModel() throws EngineSdkInterfaceException {
        EResponse response; 
        try {
            response = makeNoParameterRequest(host, port, root() + "/mod/modelgetactive");
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
        return new ActiveModelResponseHandler(new DefaultEResponseWrapper(response));
    }
    
    @Override
    public ModelUploadResponseHandler sendModel(ByteArrayOutputStream stream, String modelName) throws EngineSdkInterfaceException {
        // Uploads the whole buffered model as one byte field, with the type fixed to esx and the
        // description taken from the default brand.
        EMsg uploadMsg = new EMsg("model-upload-request");
        uploadMsg.add("name", modelName);
        uploadMsg.add("type", "esx");
        uploadMsg.add("description", Brand.getDefaultBrand().getModelDescription());
        uploadMsg.add("data_b", stream.toByteArray());
        
        EResponse response;
        try {
            response = makeSingleParameterRequest(host, port, root() + "/mod/modelupload", uploadMsg);
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
        return new ModelUploadResponseHandler(new DefaultEResponseWrapper(response));
    }
    
    @Override
    public void activateModel(int modelId) throws EngineSdkInterfaceException {
        EMsg msg = new EMsg("model-activation-request");
        msg.add("modelid", modelId);
        try {
            // The response is discarded; only an SDK error signals that activation failed.
            makeSingleParameterRequest(host, port, root() + "/mod/modelsetactive", msg);
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
    }

    @Override
    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
    
    @Override
    public InputStream getModelStream(int id, int streamSize) throws EngineSdkInterfaceException {
        // Bypasses the SDK and issues a raw HTTP GET whose body is returned as a stream; the
        // credentials are registered for this host and port in any realm.
        HttpClient client = new HttpClient();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(userName, password);
        client.getState().setCredentials(new AuthScope(host, port, AuthScope.ANY_REALM), credentials);
        GetMethod get = new GetMethod("http://" + host + ":" + port + root() + "/mod/modeldownload?modelid=" + id + "&format=native");
        // A retry handler with zero retries matches the SDK connections, which also have retries
        // disabled.
        get.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(0, false)); // no retries
        
        try {
            int status = client.executeMethod(get);
            
            // Every failure path releases the connection before throwing; on success the open
            // GetMethod is handed to HttpResponseBodyInputStream together with its body and the
            // expected size.
            if (status != HttpStatus.SC_OK) {
                get.releaseConnection();
                throw new EngineException(status);
            }
            
            return new HttpResponseBodyInputStream(get.getResponseBodyAsStream(), get, streamSize);
            
        } catch (HttpException e) {
            get.releaseConnection();
            throw EngineSdkInterfaceException.createExceptionForHttpException(e);
        } catch (IOException e) {
            get.releaseConnection();
            throw EngineSdkInterfaceException.createExceptionForIOException(e);
        } 
    }
    
    @Override
    public RemoteModel getModelInfo(int modelId) throws EngineSdkInterfaceException {
        EMsg param = new EMsg();
        param.add("modelid", modelId);

        EResponse response = null;
        try {
            response = makeSingleParameterRequest(host, port, root() + "/mod/modellist", param);
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }

        EMsg[] msgs = response.get();
        
        // Only the first message is read; an empty array becomes an EngineException rather than an
        // index error.
        if (msgs.length == 0) {
            throw new EngineException("zero msg responses");
        }
        
        try {
            IMsg msg = msgs[0];
            // RemoteModel.create can raise an SDK exception while reading fields, which is
            // translated the same way as request failures.
            return RemoteModel.create(msg);
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }
    }
    
    /**
     * The prefix is read from the default brand on each call, and every request path is built as
     * this root plus a fixed suffix.
     */
    private String root() {
        return Brand.getDefaultBrand().getEngineRootPath();
    }
    
    /** Result is null if the Engine's status response has no latest project version */
    @Override
    public String getSupportedProjectVersion() throws EngineSdkInterfaceException {
        EResponse response = null;
        try {
            response = makeNoParameterRequest(host, port, root() + "/sys/_status");
        } catch (EException e) {
            throw EngineSdkInterfaceException.createExceptionForSdkException(e);
        }

        EMsg[] responseMessages = response.get();

        if (responseMessages.length == 0) {
            throw new EngineException("No response messages");
        }
        
        try {
            // A missing latestesxversion field raises EException, which becomes the null result
            // instead of an error.
            return responseMessages[0].get("latestesxversion");
        } catch (EException e) {
            return null;
        }
    }
}
