/* Stand-in for JiaoZi's data source (cn.jzvd, AAR): one URL with its title. */
package cn.jzvd;

public class JZDataSource {

    private final String url;
    public String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }
}
