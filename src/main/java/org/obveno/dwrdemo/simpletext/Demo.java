package org.obveno.dwrdemo.simpletext;

public class Demo
{

    /**
     * Says hello to the given text
     * @return The greeting
     */
    public String sayHello(String text)
    {
    	// A null text gives "Hello, null", as string concatenation prints null.
    	return "Hello, "+text;
    }
}
