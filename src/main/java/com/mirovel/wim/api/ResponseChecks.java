package com.mirovel.wim.api;

import com.mirovel.wim.errors.AccessException;
import com.mirovel.wim.errors.ConflictException;
import com.mirovel.wim.errors.DetailedException;
import com.mirovel.wim.errors.NotFoundException;
import com.mirovel.wim.errors.ServiceException;
import com.mirovel.wim.errors.StateException;
import com.mirovel.wim.errors.TimeoutException;
import com.mirovel.wim.errors.TokenException;

/**
 * all of the response checks that each type of handler has in common can go
 * here.
 */
public class ResponseChecks
{
    /**
     * Check the response status, then its object type, command, and action.
     *
     * @param res  the response to check.
     * @param type the desired object type.
     * @param command the desired command.
     * @param action the desired action.
     * @exception StateException thrown if the object type, command, or
     * action don't match.
     */
    protected static void checkResponse(Response res, String type, String command, String action)
    {
        // The status check comes first, so an error status throws its own exception before the
        // type, command and action are compared.
        checkStatus(res);
        // The type, command and action passed in must not be null. A null from the response only
        // counts as a mismatch.
        if (!type.equals(res.getObjectType()) ||
            !command.equals(res.getCommand()) ||
            !action.equals(res.getAction()))
        {
            throw new StateException(res.toString());
        }
    }

    /**
     * Check the response status, then its object type and action.
     *
     * @param res  the response to check.
     * @param type the desired object type.
     * @param action the desired action.
     * @exception StateException thrown if the object type or action don't match.
     */
    protected static void checkResponse(Response res, String type, String action)
    {
        checkStatus(res);
        if (!type.equals(res.getObjectType()) ||
            !action.equals(res.getAction()))
        {
            throw new StateException(res.toString());
        }
    }

    protected static void checkService(Response res, String type, String command, String action)
    {
        checkResponse(res, type, command, action);
    }

    protected static void checkResponseType(Response res, String type, String command, String action)
    {
        checkResponse(res, type, command, action);
    }

    protected static void checkResponseType(Response res, String type, String action)
    {
        checkResponse(res, type, action);
    }

    protected static void checkResponse(Response res)
    {
        checkStatus(res);
    }

    /**
     * Throws the exception that belongs to an error status code of the
     * response; any other status code passes.
     */
    protected static void checkStatus(Response res)
    {
        // Only the codes listed below throw. Every other code, including 200 and 204, passes this
        // check.
        switch (res.getStatusCode())
        {
            // The match ignores case because both sides are lowercased. The status message must
            // not be null here.
            case 400:  if ("Invalid cookie".toLowerCase().equals(res.getStatusMessage().toLowerCase()))
                       {
                           throw new DetailedException(res.getCookieValue(), res.getStatusMessage());
                       }
                       else
                       {
                           throw new ServiceException(res.getStatusMessage());
                       }
            case 301:  TokenException token = new TokenException(res.getStatusMessage());
                       // The location header of a 301 is carried as the token.
                       token.setToken(res.getHeader("location"));
                       throw token;
            case 500:  throw new TimeoutException(res.getStatusMessage());
            case 501:  throw new AccessException(res.getStatusMessage());
            case 503:  throw new ConflictException(res.getStatusMessage());
            // Unlike the other codes, 510 reports the body rather than the status message.
            case 510:  throw new NotFoundException(res.getBody());
        }
    }
}
