package lng.guj.kb.adapter;

/**
 * Holds one dictionary entry: its display name and whether it is already stored offline.
 */
public class Lng_kb_DictModel 
{
	public String fileName;
	public boolean isOffline;
	
	public Lng_kb_DictModel(String title, boolean offline)
	{
		this.fileName = title;
		this.isOffline = offline;
	}
}
