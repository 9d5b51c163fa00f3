// Service launcher, not part of the library: starts the real Apache Solr 1.4.1 at
// http://localhost:8080/solr in Jetty 6 through its JettySolrRunner; -Dsolr.solr.home names the Solr home.
import org.apache.solr.client.solrj.embedded.JettySolrRunner;

public class SolrServer
{
    public static void main(String[] args) throws Exception
    {
        new JettySolrRunner("/solr", 8080).start(false);
    }
}
