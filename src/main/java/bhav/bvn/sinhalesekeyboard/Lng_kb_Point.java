/*
 * Holds a float position x, y plus two more values, dx and dy. toString prints only x and y.
 */
package bhav.bvn.sinhalesekeyboard;

class Lng_kb_Point
{
	float x,y,dx,dy;
	  public String toString()
	  {
	    return  x + ", " + y ;
	  }
	  public Lng_kb_Point(float x, float y)
	  {
	    this.x = x;
	    this.y = y;
	  }
	  public Lng_kb_Point(float dx,float dy,float x, float y)
	  {
		this.dx=dx;
		this.dy=dy;
	    this.x = x;
	    this.y = y;
	  }
}
