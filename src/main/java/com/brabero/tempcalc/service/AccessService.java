package com.brabero.tempcalc.service;

/**
 * Declares no methods, so it puts no contract on implementing classes.
 */
public interface AccessService {
    
}
