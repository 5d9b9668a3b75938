/*
 * Compiles a cell's source text into a description and a 32-hex-digit truth table. compile reads
 * src line by line: it collects .DESC text, copies a .HEX table directly, or parses output
 * assignments whose expressions tabulate evaluates for all 16 inputs. tabulate, push and pop share
 * the stack in val, sp and fail. Either method returns 1 on success and 0 on failure.
 */
import java.util.StringTokenizer;

// Cell Data Class which stores information about a cell, and performs file-local methods on it
class celldataclass {

    // class members
    public String name;
    public String library;
    public String desc;
    public String cellTT;
    public String iconbytes;
    public String src;
    int [] val;
    int sp;
    boolean fail;

    // class methods

    // given the source in src, generate desc and cellTT
    public int compile(){

	boolean synth = false;
	String line,line1;
	String new_desc;
	String con_name="";
	String con_dir="";
	String con_op="";
	int con_op_num;
	// Slot 2k holds the C outputs and slot 2k+1 the D outputs for input combination k, one bit per
	// direction.
	int [] TTnew = new int [32];
	int [] TT2;
	StringTokenizer st;
	int i;


	// clear descriptions
	new_desc="";
	con_op_num=0;

	// pre-clear TT
	TT2 = new int[16];
	for (i=0;i<32;i++)TTnew[i]=0;

	// look at each line of source
	st = new StringTokenizer(src,"\n");

	while(st.hasMoreElements()){
	// get trimmed and upper case line
	    line = st.nextToken();
	    if (line.indexOf(";")>=0) line = line.substring(0,line.indexOf(";"));
	    line1 = line.toUpperCase();

	    // check for whitespace
	    line = "";
	    for (i=0;i<line1.length();i++) if(!Character.isWhitespace(line1.charAt(i)))line += line1.substring(i,i+1);

	    System.out.println("line="+line1+"; new line="+line);

	    // now that we have the line, parse and generate the TT any library description
	    // look for keywords
	    if(line.equals(".DESC"))synth = true;
	    else if (line.equals(".END"))synth = false;
	    else if (synth){
		// if currently in decription, just add description
		new_desc += line + "\n";
	    } else if (line.length() == 36 && line.substring(0,4).equals(".HEX")){
		// for netlisted cells, there will only be one line of length 36, and it will be the truth table
		line = line.substring(4,36);
		cellTT = "";
		// Copies the 32 digits in reversed pair order, keeping each pair intact, so 'AB...CD'
		// becomes 'CD...AB'.
		for (i=0;i<31;i+=2) cellTT += "" + line.charAt(30-i) + line.charAt(31-i);
		desc = new_desc;
		return 1;  //SUCCESS!  just quit quickly on success
	    } else if (line.length() >= 4){
		// for synthesized cells, check for dir & output spec lines
		// identify dir and out
		// parse line
		if (!line.substring(2,3).equals("=")) return 0;

		con_name=line.substring(0,1);
		con_dir=line.substring(1,2);
		con_op=line.substring(3);

		// figure out dir
		con_op_num=0;
		// Direction picks the bit (E=0, W=1, S=2, N=3), and a C output adds 4, so 'CN=...' gives 7
		// and 'DW=...' gives 1.
		if (con_dir.equals("E")) con_op_num += 0;
		else if (con_dir.equals("W")) con_op_num += 1;
		else if (con_dir.equals("S")) con_op_num += 2;
		else if (con_dir.equals("N")) con_op_num += 3;
		else return 0;

		// figure out output
		if (con_name.equals("C")) con_op_num += 4;
		else if (con_name.equals("D")) con_op_num += 0;
		else return 0;

		// find TT
		if (0==tabulate(con_op,TT2))return 0;

		// use con_dir to place the appropriate bit into TT
		for (i=0;i<16;i++)  if (TT2[i]==1)	{
		    // For example, 'DN=W' gives con_op_num 3 and is true for odd k, so k=1 sets bit 8 in
		    // TTnew[3].
		    int j=i*2; if(con_op_num < 4)j++;
		    TTnew[j] = TTnew[j] | (1 << (con_op_num % 4));
		}

	    } else if(line.length() > 0) return 0;  // catch-all fail if none of these commands found

	}

	// cleanup and finish up

	// compile cellTT by compiling 32 hex digits
	cellTT = "";
	for (i=0;i<32;i++) {
	    // Each slot is at most 15, so toHexString yields one digit and cellTT gets exactly 32.
	    cellTT += Integer.toHexString(TTnew[i]);
	}
	desc = new_desc;

	System.out.println("Desc=<"+desc+">");
	System.out.println("cellTT=<"+cellTT+">");

	return 1;  // return success
    }


    // fill TT according to del_op - and return 1 if successful, 0 if not
    int tabulate(String del_op, int [] TT){

    // Expressions are postfix, with operators popping their operands, so 'WE&' means W AND E.
    val=new int[100];
    int i,k;

    fail = false;

    // Evaluates the whole expression once per input combination, restarting the stack each time;
    // for k=3, 'WE&' pushes 1 and 1 and leaves 1.
    for (k=0;k<16;k++){
	sp = 0;
	for (i=0;i<del_op.length();i++){
	    switch (del_op.charAt(i)){
	    case '0':push(0); break;
	    case '1':push(1); break;
	    case '~':
	    case '!':push(1-pop());break;
	    case '|':
	    case '+':push(pop()|pop());break;
	    case '&':push(pop()&pop());break;
	    case '^':push(pop()^pop());break;
	    case 'N':  // input bits of k: 0x1=W, 0x2=E, 0x4=N, 0x8=S - look up
		if ( (k & 0x4) == 0) push (0);
		else push (1);
		break;
	    case 'E':
		if ( (k & 0x2) == 0) push (0);
		else push (1);
		break;
	    case 'S':
		if ( (k & 0x8) == 0) push (0);
		else push (1);
		break;
	    case 'W':
		if ( (k & 0x1) == 0) push (0);
		else push (1);
		break;
	    case '(':break;    // ignore parentheses
	    case ')':break;
	    default:
		System.out.println("Parse error");
		return 0;
	    }
	}
	TT[k] = pop();
	// A leftover value means extra operands, as in 'WE', so the parse fails.
	if(sp != 0) return 0;  //clean parse should pop its own 'push'es
    }

    // fail is not reset between combinations, so an overflow or underflow in any one of them
    // rejects the expression.
    if (fail) return 0;
    return 1;

    }

    // stack functions for tabulate class
    void push(int x){
	// Past 100 entries, fail is set and later pushes are ignored, keeping the index inside val.
	if(sp > 99)fail = true;
	if(fail)return;
	val[sp++] = x;
    }

    int pop(){
	// Popping an empty stack sets fail and yields 0 from then on.
	if (sp == 0)fail = true;
	if (fail)return 0;
	return val[--sp];
    }

} // celldata
