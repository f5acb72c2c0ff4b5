/*
 * Checked exception type that adds nothing to Exception, so callers must declare or catch it.
 */
package com.lorranix.ngtv.domain.exceptions;

public class DomainException extends Exception {
}
