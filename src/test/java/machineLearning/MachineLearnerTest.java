/*
 * Checks that MachineLearner parses the et and qa chat commands when newlines and indentation
 * separate their elements.
 */
package machineLearning;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class MachineLearnerTest
{
    private MachineLearner learner = new MachineLearner();

    @Test
    public void readsTagsWrittenOnSeveralLines()
    {
        learner.setChatData("<et>\n  <tag>java</tag>\n  <tag>cpp</tag>\n</et>");
        learner.setTags();
        // The tags keep the order in which they appear in the message.
        assertEquals(Arrays.asList("java", "cpp"), learner.tags);
    }

    @Test
    public void readsPairWrittenOnSeveralLines()
    {
        learner.setChatData("<qa>\n  <q q=\"What is a JVM\"/>\n  <a a=\"A virtual machine\"/>\n</qa>");
        learner.setQuestionAndAnswer();
        assertEquals("What is a JVM", learner.getQuestion());
        assertEquals("A virtual machine", learner.getAnswer());
    }
}
