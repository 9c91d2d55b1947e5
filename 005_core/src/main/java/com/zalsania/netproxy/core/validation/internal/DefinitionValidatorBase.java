/*
 * Gives subclasses one shared test for name characters: any Unicode letter or digit, any space
 * character, or a listed punctuation mark.
 */
package com.zalsania.netproxy.core.validation.internal;

public abstract class DefinitionValidatorBase
{
    private static String ALLOWED_SPECIAL_CHARS = "`~!@#$%^&*()[]{}<>'\"\\|/?,.-_=+";

    
    protected static boolean isAllowedNameCharacter(char c)
    {
        if( !(Character.isLetterOrDigit(c) || Character.isSpaceChar(c) || ALLOWED_SPECIAL_CHARS.indexOf(c) != -1) )
        {
            return false;
        }
        
        return true;
    }

}
