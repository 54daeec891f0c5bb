/*
 * Checks IdCardValidator.isValid on 18- and 15-digit numbers, putting a rejected variant beside
 * each accepted one so that one changed field shows what the check looks at.
 */
package com.selvalia.taskmobile.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The ID-card check that identity verification rests on. */
public class IdCardValidatorTest {

    @Test
    public void eighteenDigitsNeedTheRightCheckCharacter() {
        assertTrue(IdCardValidator.isValid("110105199003071239"));
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        // This differs from the first accepted number only in its final character, so the final
        // character is what fails here.
        assertFalse(IdCardValidator.isValid("110105199003071238"));
    }

    @Test
    public void fifteenDigitsAreBornInTheNineteenHundreds() {
        assertTrue(IdCardValidator.isValid("110105850307123"));
        assertFalse(IdCardValidator.isValid("110105851307123"));
    }

    @Test
    public void regionMonthAndDayAreChecked() {
        assertFalse(IdCardValidator.isValid("990105199003071232"));
        assertFalse(IdCardValidator.isValid("110105199000071233"));
        assertFalse(IdCardValidator.isValid("110105199003321234"));
        // Seventeen digits is a length that neither form has.
        assertFalse(IdCardValidator.isValid("11010519900307123"));
    }
}
