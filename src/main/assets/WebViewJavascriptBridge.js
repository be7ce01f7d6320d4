// Page side of the bridge: injected by WebViewJavascriptBridge.java when a page of the app's host finishes loading.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(message) {
        window.NativeJavascriptBridge.handleMessage(JSON.stringify(message));
    }

    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_js_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        send(message);
    }

    function _handleMessageFromAndroid(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                responseCallback(message.responseData);
                delete responseCallbacks[message.responseId];
            }
            return;
        }
        var handler = messageHandlers[message.handlerName];
        if (!handler) {
            return;
        }
        var callbackId = message.callbackId;
        handler(message.data, function (responseData) {
            if (callbackId) {
                send({responseId: callbackId, responseData: responseData});
            }
        });
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromAndroid: _handleMessageFromAndroid
    };
})();
