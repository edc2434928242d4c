package com.garrarix.unitestep.Retorfit;

/**
 * Callbacks of every API class: OnPreExecute before the request, then OnPostExecute with the parsed
 * model, showErrorMessage with the server's msg, or OnFail when the call or parsing fails.
 */
public interface OnApiComplete {

    void OnPreExecute();

    void OnPostExecute(Object object) throws InterruptedException;

    void OnFail();

    void showErrorMessage(String message);
}
