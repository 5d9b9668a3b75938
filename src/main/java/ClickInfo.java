////////////////////////////////
//  class for passing new and old coordinates of mouse button presses
//  note:  this class does not contain methods, and does no work except holding data.
///////////////////////////////

class ClickInfo {
	int x=-1,y=-1;
	int oldX=-1, oldY=-1;
}
