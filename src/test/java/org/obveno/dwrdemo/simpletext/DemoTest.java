/*
 * Checks that sayHello returns Hello, followed by the name.
 */
package org.obveno.dwrdemo.simpletext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DemoTest
{
    @Test
    public void greets()
    {
        assertEquals("Hello, world", new Demo().sayHello("world"));
    }
}
