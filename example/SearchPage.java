// Example: what the site's search page does with Back end. Indexes the predefined questions and
// experts, then prints the search page for the question given on the command line.
import solr.Solr;
import solr.SolrResultInterface;

public class SearchPage
{
    public static void main(String[] args)
    {
        Solr solr = new Solr();
        solr.deleteAllSolrIndex();
        solr.addPredefinedQA();
        solr.addPredefinedExperts();

        SolrResultInterface page = new SolrResultInterface();
        page.setSearchQuery(args[0]);
        page.prepareTotalResult();
        System.out.println(page.getQAGuiResult());
        System.out.println(page.createMatchedExpertForSolr());
    }
}
