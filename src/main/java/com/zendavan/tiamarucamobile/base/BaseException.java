/*
 * Checked exception that keeps its own copy of the message, so toString can print it together with
 * the cause's stack frames.
 */
package com.zendavan.tiamarucamobile.base;

public class BaseException extends Exception {

    protected String _message = "";

    public BaseException(){
        super();
    }

    public BaseException(Exception ex){
        super(ex);
    }

    public BaseException(String inMessage){
        super(inMessage);
        _message = inMessage;
    }

    public BaseException(String inMessage, Exception ex){
        super(inMessage, ex);
        _message = inMessage;
    }

    @Override
    public String toString(){
        // With no cause, only the stored message is returned; otherwise the message comes first,
        // then one line per frame of the cause's stack. When the exception is built from a cause
        // alone, _message stays empty, so the text opens with a blank line.
        StackTraceElement[] stackTraceElements = null;
        if(super.getCause()!=null){
            stackTraceElements = super.getCause().getStackTrace();
        }
        if(stackTraceElements == null) {
            return _message;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(_message).append("\n");
        for (StackTraceElement stackTraceElement :stackTraceElements){
            stringBuilder.append(stackTraceElement.toString()).append("\n");
        }
        return stringBuilder.toString();
    }

}
