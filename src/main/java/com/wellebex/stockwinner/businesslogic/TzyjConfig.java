/*
 * Loads and caches trading configuration from four places: trade types from database keys with the
 * prefixes s_, f_ and m_, per-function parameter layouts from XML raw resources,
 * stock-code-to-exchange mappings from the code XML, and key/value settings from the conn
 * properties resource. Two lazily created singletons share this class, and the private
 * constructor's type code decides which one is built. The trade instance fills its function cache
 * on demand, while the code-exchange instance parses its whole XML once at construction. Static
 * state (the trade type list, the SMS number and the properties) is loaded once and then reused.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;
import android.content.res.Resources;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.CodeField;
import com.wellebex.stockwinner.model.FuncObj;
import com.wellebex.stockwinner.model.FuncParam;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.DBUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 交易及代码相关配置管理
 * 
 */
public class TzyjConfig
{
    // 系统当前版本信息
    public static final String VERSION = "2.0";
    // 当前开发版本
    public static final String DEVELOPVERSION = "2.0.1.2";
    // 参数版本
    public static final String KEY_PARAMSVERSION = "param_version";
    // 短信内容键
    public static final String KEY_SMSCONTENT = "sms_content";
    // 短信号码键
    public static final String KEYSMSNUMBER = "sms_number";
    // 域名后缀
    public static final String DomainName = "@192.168.71.27";
    // 配置信息存放的文件名称 
    public static String PREFS_NAME = "tzyjmobile";
    
    // 委托价格类型名称
    public static final CharSequence PROP_R = "五档即时成交剩余转限价"; 
    public static final CharSequence PROP_U = "五档即时成交剩余撤销";
    public static final CharSequence PROP_Q = "对手方最优价格"; 
    public static final CharSequence PROP_S = "本方最优价格"; 
    public static final CharSequence PROP_T = "即时成交剩余撤销"; 
    public static final CharSequence PROP_V = "全额成交或撤销"; 
    public static final CharSequence PROP_0 = "限价委托"; 
    /**
     * Guards init so the trade type list is filled only once; without it, each call to
     * getTradeTypes would append the same types again.
     */
    static boolean hasInit=false;
    private static String SMSNUMBER = null;
    /**
     * These indexes are public mutable defaults; function reads curJrHeader when a trade type has
     * no jrheader key.
     */
    public static short curJrCellIndex = 1001;
    public static short curJrHeader = 30000;
    public static short curTzyjCellIndex = 1001;
    // 短信验证默认值
    public static int smsChecktype=1;
    private static final String Regex = "-";
    /**
     * Filled by function during init and returned directly by getTradeTypes, so callers share the
     * same list.
     */
    private static List<TradeType> tradeTypeList;
    static{
        tradeTypeList=new ArrayList<TradeType>();
    }
    private static TzyjConfig trade=null;
    /**
     * Constructor type codes; any other value builds an instance with neither cache set up.
     */
    private static int TRADEINSTANCE=2;
    private static int CODEEXCHINSTANCE=3;
    private static TzyjConfig codeExchInstance=null;
    // 缓存交易类型
    private Map<String,FuncObj> funcMap;
    // 缓存代码与市场类别
    private Map<String,CodeField> codeMap = null;
    /**
     * Kept so getTradeConfig can open raw resources later, after construction.
     */
    private Context mTradeContext;
    /**
     * Null until initConn runs; getPropField triggers that load the first time it is used.
     */
    private static Properties prop = null;
    
    private TzyjConfig(){
    	
    }
    /**
     * The trade instance only creates an empty function cache, while the code-exchange instance
     * parses the code XML here.
     */
    private TzyjConfig(int type,Context context){
    	if(type==TRADEINSTANCE){
    	    funcMap = new HashMap<String, FuncObj>();
        	mTradeContext=context;
    	}else if(type==CODEEXCHINSTANCE){
    		initCodeExch(context);
    	}
    }
    /**
     * Reads the SMS number, then builds the types for the three prefixes in order s_, f_, m_ and
     * tags them 1, 2 and 3, so list order follows that order for whichever types are enabled.
     */
    private static void init(Context application){
        if(!hasInit){
            DBUtils dbutils=DBUtils.getInstance(application);
            SMSNUMBER = dbutils.getContent(KEYSMSNUMBER);
            TradeType tradety=function("s_",dbutils);
            if(tradety!=null)
                tradety.setTypeValue(1);
            tradety=function("f_",dbutils);
            if(tradety!=null)
                tradety.setTypeValue(2);
            tradety=function("m_",dbutils);
            if(tradety!=null)
                tradety.setTypeValue(3);
            hasInit=true;
        }
        
    }
    /**
     * 从数据库读取选择交易类型
     * @param f 配置键前缀
     * @param dbutils
     * @return
     */
    private static TradeType function(String f,DBUtils dbutils){
        // Builds one trade type from database keys named with prefix f, for example "s_enable" and
        // "s_name".
        TradeType tradety=null;
        String enable = dbutils.getContent(f+"enable");
        // A missing enable key counts as enabled; only a value other than "true" skips the type
        // and returns null.
        if(enable==null || "true".equals(enable)){
            tradety=new TradeType();
            String entrustway=dbutils.getContent(f+"entrustway");
            String safetype=dbutils.getContent(f+"safetype");
            String branch=dbutils.getContent(f+"branch");
            String logininput=dbutils.getContent(f+"logininput");
            
            String cellIndex=dbutils.getContent(f+"cellindex");
            String JRHeader=dbutils.getContent(f+"jrheader");
            String verify=dbutils.getContent(f+"verify");
            String name=dbutils.getContent(f+"name");
            // Without both entrustway and safetype the type is discarded and not added to the
            // list.
            if(entrustway!=null && safetype!=null){
                if(name!=null){
                    tradety.setTypeName(name);
                }else{
                    tradety.setTypeName("");
                }
                // Verification is switched off only by an explicit "false"; any other value leaves
                // the TradeType default.
                if(verify!=null && "false".equals(verify)){
                    tradety.setVerify(false);
                }
                // A missing cell index falls back to 1001; a non-numeric value makes
                // Short.parseShort throw.
                if(cellIndex!=null){
                    tradety.setCellIndex(Short.parseShort(cellIndex));
                }else{
                    tradety.setCellIndex((short)1001);
                }
                if(JRHeader!=null){
                    tradety.setJrHeader(Short.parseShort(JRHeader));
                }else{
                    tradety.setJrHeader(curJrHeader);
                }
                tradety.setEntrustsafety(safetype);
                if(entrustway!=null){
                    tradety.setOpentrustway(entrustway);
                }
                if(logininput!=null){
                    String[][] LOGININPUT=null;
                    logininput=logininput.trim();
                    // A blank logininput leaves LOGININPUT null, so the type receives a null
                    // table.
                    if(logininput.length()!=0){
                        String[] inputs=logininput.split(",");
                        // Row 0 holds the part before "|" and row 1 the part after. For "a|A,b|B"
                        // this gives {"a","b"} and {"A","B"}; an entry without exactly one "|"
                        // leaves null in both rows at its column.
                        LOGININPUT=new String[2][inputs.length];
                        for(int k=0,len=inputs.length;k<len;k++){
                            String[] temp=inputs[k].split("\\|");
                            if(temp.length==2){
                                LOGININPUT[0][k]=temp[0];
                                LOGININPUT[1][k]=temp[1];
                            }
                        }
                    }
                    tradety.setLoginInput(LOGININPUT);
                }
                if(branch!=null){
                    // Branches are separated by ";" and fields by ":". For "001:Main;002:East:x"
                    // row 0 is {"001","002"}, row 1 is {"Main","East"} and row 2 is {null,"x"}.
                    String []branchs=branch.split(";");
                    // 前部分为营业部编号，后部分为营业部名称
                    String[][] BRANCHLIST=new String[3][branchs.length];
                    int count=0;
                    for(String item:branchs){
                        String [] items=item.split(":");
                        BRANCHLIST[0][count]=items[0];
                        BRANCHLIST[1][count]=items[1];
                        if(items.length>2)
                            BRANCHLIST[2][count]=items[2];
                        count++;
                    }
                    tradety.setBranchList(BRANCHLIST);
                }
                // Only complete types reach the shared list; callers still get the returned object
                // so init can set its type value.
                tradeTypeList.add(tradety);
            }else{
                tradety=null;
            }
        }
        return tradety;
     }
    
    /**
     * Loads from the database on first use; later calls return the same cached list.
     */
    public static List<TradeType> getTradeTypes(Context context){
    	init(context);
    	return tradeTypeList;
    }
    
    /**
     * Synchronized so that concurrent first calls create a single trade instance; the context from
     * the first call is the one kept.
     */
    public static synchronized TzyjConfig getTradeInstance(Context context){
    	if(trade==null){
    		trade=new TzyjConfig(TRADEINSTANCE, context);
    	}
    	return trade;
    }
    /**
     * 获取交易类型配置
     * @param fid
     * @return
     */
    public synchronized FuncObj getTradeConfig(String fid){
    	// Returns null unless the two-argument overload has already parsed and cached this
    	// function.
    	return funcMap.get(fid);
    }
    /**
     * 读取是否需要显示信用资产、信用负债的标识
     */
    public static String getXyzcandxysxFlag(Context context){
    	String flag = null;
    	// 读取配置文件，决定是否需要显示信用资产、信用负债信息
        InputStream in = context.getResources().openRawResource(R.raw.conn); 
        // The stream is parsed on every call; when loading fails the properties stay empty, so the
        // result is null.
        Properties p = new Properties();
        try {
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flag = p.getProperty("rzrqxyflag");
    	return flag;
    }
    /**
     * 读取配置文件中的TMT标识
     * @param context
     * @return
     */
    public static String getTMTFlag(Context context){
    	// Works like getXyzcandxysxFlag, reading the tmt_flag key from a fresh parse of the conn
    	// resource.
    	String flag = null;
        InputStream in = context.getResources().openRawResource(R.raw.conn); 
        Properties p = new Properties();
        try {
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        flag = p.getProperty("tmt_flag");
    	return flag;
    }
    /**
     * Returns the cached layout for fid or parses the given XML resource, whose root carries an id
     * attribute and whose child elements each describe one parameter.
     */
    public synchronized FuncObj getTradeConfig(String fid,int resourceId){
    	FuncObj ret = funcMap.get(fid);
        if(ret==null){
            InputStream input = mTradeContext.getResources().openRawResource(resourceId); 
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance(); 
            try{
            	DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            	Document doc;
            	if(input != null){
            		doc = dombuilder.parse(input);
            		Element node = doc.getDocumentElement();

            		// Any exception during parsing is printed and the partly built object is still
            		// returned, just not cached.
            		ret = new FuncObj(); 
            		NamedNodeMap nodemap = node.getAttributes();
            		// The function id comes from the root's id attribute, not from fid.
            		Node idnode=nodemap.getNamedItem("id");
            		String id=idnode.getNodeValue();
            		ret.setFuncId(id);
            		if(node.hasChildNodes()){
            			NodeList tradelist = node.getChildNodes();
            			Node params = null;
            			// Reads only odd-indexed children; with whitespace text between elements
            			// these are the element children, and the null attribute check below skips
            			// the others.
            			for(int j=1;j<tradelist.getLength();j=j+2){
            				params=tradelist.item(j);
            				NamedNodeMap paramsMap = params.getAttributes();
            				if(paramsMap!=null){
            					FuncParam fp = new FuncParam();
            					fp.setDetail(true);
            					fp.setName(paramsMap.getNamedItem("name").getNodeValue());
            					fp.setValue(paramsMap.getNamedItem("value").getNodeValue());
            					// pclick is a comma list, so "a,b" becomes {"a","b"}.
            					Node temp = paramsMap.getNamedItem("pclick");
            					if(temp!=null){
            						String pclick = paramsMap.getNamedItem("pclick").getNodeValue();
            						if(pclick!=null){
            							String [] pclickarr = pclick.split(",");
            							fp.setPclick(pclickarr);
            						}
            					}
            					// The presence of an st attribute sets show type 1, whatever its
            					// value.
            					if(paramsMap.getNamedItem("st")!=null)
            					    fp.setShowType(1);
            					temp = paramsMap.getNamedItem("cp");
            					if(temp!=null)
            						fp.setCp(temp.getNodeValue());
            					// 设置标签参数			
            					temp = paramsMap.getNamedItem("tag");
            					// tagvalue must be present when tag is "true"; it is split with
            					// ";" between entries and ":" inside each entry.
            					if(temp != null && "true".equals(temp.getNodeValue())){
            						fp.setTag(true);
            						String tagvalue = paramsMap.getNamedItem("tagvalue").getNodeValue();
            						fp.setMap(GMethod.str2Map(tagvalue, ";", ":"));
            					}
            					
            					temp = paramsMap.getNamedItem("diejia");
            					if(temp!=null)
            						fp.setmDiejia(temp.getNodeValue());
            					temp = paramsMap.getNamedItem("cl");
           					 	if(temp!=null){
            					    try{
            					        // A non-numeric cl is printed and ignored, leaving the
            					        // type unchanged.
            					        fp.setType(Integer.parseInt(temp.getNodeValue()));
            					    }catch(Exception e){
            					        e.printStackTrace();
            					    }
            					}
           					 	temp = paramsMap.getNamedItem("color");
          					 	if(temp!=null){
          					 		try{
          					 			// Color is read as hex, so "FF0000" becomes 16711680.
          					 			fp.setColor(Integer.parseInt(temp.getNodeValue(), 16));
          					 		}catch(Exception e){
          					 			e.printStackTrace();
          					 		}
          					 	}
           					 	// 设置此列的小数位长度，格式化为小数位位数的数据
           					 	temp = paramsMap.getNamedItem("nf");
         					 	if(temp!=null){
         					 		// 格式化数据位数
         					 		String _nf=temp.getNodeValue();
         					 		// nf is the number of decimal places used to format the
         					 		// column; an empty or non-numeric value leaves it unset.
         					 		if(_nf!=null && _nf.length()!=0){
         					 			try {
             					 			int _nf_value=Integer.parseInt(_nf);
         									fp.setNf(_nf_value);
             							} catch (NumberFormatException e) {
             								e.printStackTrace();
             							}
         					 		}
         					 		
         					 	}
        					 	Node detail = paramsMap.getNamedItem("detail");
        					 	if(detail != null && "true".equals(detail.getNodeValue())){
        					 		// One parameter can go into the detail list, the show list,
        					 		// both or neither.
        					 		ret.addDParam(fp);
        					 	}
        					 	Node show = paramsMap.getNamedItem("show");
        					 	if(show != null && "true".equals(show.getNodeValue())){
        					 		ret.addSParam(fp);
        					 	}
            				}
            			}
            			// Cached under the id attribute, so later lookups by fid hit the cache
            			// only when fid equals that id; a root with no children is never cached.
            			funcMap.put(ret.getFuncId(), ret);
            		}
            	}
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        return ret;
    }
    /**
     * Builds the code map on first call; the context of later calls is ignored.
     */
    public static synchronized TzyjConfig getCodeExchInstance(Context context){
    	if(codeExchInstance==null){
    		codeExchInstance = new TzyjConfig(CODEEXCHINSTANCE,context);
    	}
    	return codeExchInstance;
    }
    private void initCodeExch(Context context){
    	codeMap = new HashMap<String, CodeField>();
    	InputStream input = context.getResources().openRawResource(R.raw.code); 
    	DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance(); 
    	try{
    		DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc;
			if (input != null) {
				doc = dombuilder.parse(input);
				Element root = doc.getDocumentElement();
				// Walks every child of the root and keeps only element nodes, each giving one code
				// entry.
				for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
					// Text and comment nodes between entries are ignored.
					if(node.getNodeType()==Node.ELEMENT_NODE){
						CodeField cf = new CodeField();
						NamedNodeMap paramMap = node.getAttributes();
						String stockcode = paramMap.getNamedItem("stockcode").getNodeValue();
						if(stockcode != null){
							cf.setStockcode(stockcode);
							cf.setExchangetype(paramMap.getNamedItem("exchangetype").getNodeValue());
							// The key is the code before any "-", so a later entry with the same
							// prefix replaces an earlier one.
							codeMap.put(getCodeKey(stockcode), cf);
						}
						
					}
				}
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * 
     * 取得代码号码部分，代码配置文件中除了普通代码以外，还有一些特殊接口的代码也添加了进来，
     * 其中有的代码有"-"号代表特有含义，此问题影响将此代码插入Map结构进行高效查找。
     * 其中，缓存中以代码部分作为缓存键信息，如果此代码中没有"-"号，则直接加入缓存中，否则去除"-"号后的代码部分加入缓存中。
     * @param stockcode 值的代码信息，可能包含"-"号
     * @return
     */
    private String getCodeKey(String stockcode){
    	// "000001-1" gives "000001", a code without "-" is returned unchanged, and "-" alone
    	// splits into an empty array and is kept as "-".
    	String retVal = null;
    	if(stockcode != null){
    		if(stockcode.indexOf(Regex)!=-1){
    			String[] arrTmp = stockcode.split(Regex);
    			if(arrTmp.length==0){
    				retVal = stockcode;
    			}else{
    				retVal = arrTmp[0];
    			}
    		}else{
    			retVal = stockcode;
    		}
    	}
    	return retVal;
    }
    /**
     * Finds the longest known prefix of code. For "6000012", when only "600001" is mapped, the
     * lookup misses once and then matches after dropping the last digit; when no prefix matches,
     * the recursion reaches the empty string and returns null.
     */
    public String getExchangeType(String code){
    	String retVal = null;
    	if(code != null && !"".equals(code)){
    		CodeField field = codeMap.get(code);
    		if(field == null){ // 去掉末位后继续查找
    			retVal = this.getExchangeType(code.substring(0,code.length()-1));
    		}else if(field!=null){
    			retVal = field.getExchangetype();
    		}else{
    			retVal = "1";
    		}
    	}
    	return retVal;
    }

    /**
     * Replaces prop with a fresh load each time; if loading fails, prop remains an empty
     * Properties.
     */
    public static void initConn(Context context){
        prop = new Properties();
        try {
            prop.load(context.getResources().openRawResource(R.raw.conn));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取配置文件中的字段信息
     * @param type
     * @return
     */
    public static String getPropField(Context context,String type){
        // Loads only on first use, so changes to the resource after that are not seen.
        if(prop==null){
            initConn(context);
        }
        return prop.getProperty(type); 
    }
    /**
     * Runs init first, since the SMS number is read from the database there.
     */
    public static String getSmsNumber(Context context){
        init(context);
        return SMSNUMBER;
    }
    /**
     * Changes only the in-memory value; the database entry read by init is left as it is.
     */
    public static void setSmsNumber(String value){
        SMSNUMBER=value;
    }
}
