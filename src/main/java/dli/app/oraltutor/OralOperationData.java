/*
 * Holds one instance of each model data object the app uses and returns it through the getter that
 * each model's operation-data interface declares, so code holding this object can reach any model.
 * All instances are built once in the constructor, and each getter returns that same object rather
 * than a new one, so every caller shares the same model state. Only RecData is given the Context.
 */
package dli.app.oraltutor;

import android.content.Context;

import dli.model.AccountsData;
import dli.model.AssignListData;
import dli.model.AttendWallData;
import dli.model.BookOpData;
import dli.model.DownloadList;
import dli.model.DrupalServiceState;
import dli.model.DrupalUserData;
import dli.model.GroupsData;
import dli.model.MsgWallData;
import dli.model.OfficialData;
import dli.model.OfficialMsgData;
import dli.model.QuestionnaireData;
import dli.model.RecData;
import dli.model.TapeData;
import dli.model.bonus.BonusTaskData;
import dli.model.bonus.CartData;
import dli.model.bonus.ProductWallData;
import dli.model.bonus.UserBonusData;
import dli.model.operationdata.OperationData;
import dli.model.schoolAdmin.AdCarouselData;
import dli.model.schoolAdmin.AppUsageData;
import dli.model.schoolAdmin.ContactBookData;

public class OralOperationData extends OperationData implements
		DrupalServiceState.IServiceStateOperationData,
		MsgWallData.IMsgWallOperationData, DrupalUserData.IUserOperationData,
		RecData.IRecOperationData, DownloadList.IDownloadList,
		AccountsData.IAccountsOperationData,
		BookOpData.IBookOperationData,
		OfficialData.IOfficialOperationData,
		OfficialMsgData.IOfficialMsgOperationData,
		GroupsData.IGroupsOperationData,
		QuestionnaireData.IQuestionnaireOperationDate,
		TapeData.ITapeOperationData,
		UserBonusData.IUserBonusDataOperationData,
		ProductWallData.IProductWallOperationData,
		CartData.ICartOperationData,
		BonusTaskData.IBonusTaskDataOperationData,
		AttendWallData.IAttendWallOperationData,
		ContactBookData.IContactBookOperationData,
		AppUsageData.IAppUsageOperationData,
		AdCarouselData.IAdCarouselOperationData,
		AssignListData.IAssignListOperationData {

	/**
	 * Each field is assigned once in the constructor and is not reassigned anywhere in this class,
	 * so none is null after construction.
	 */
	private DrupalServiceState service;
	private MsgWallData msgData;
	private DrupalUserData user;
	private RecData rec;
	private AccountsData accounts;
	private BookOpData book;
	private DownloadList download;
	private OfficialData official;
	private OfficialMsgData officialMsg;
	private GroupsData groups;
	private QuestionnaireData questionnaire;
	private TapeData tapeData;
	private UserBonusData userBonusData;
	private ProductWallData productData;
	private CartData cartData;
	private BonusTaskData bonusTaskData;
	private AttendWallData attendWall;
	private ContactBookData contactBook;
	private AppUsageData appUsage;
	private AdCarouselData adCarousel;
	private AssignListData assignList;
	
	/**
	 * Builds every model eagerly, in declaration order; the context is not stored here.
	 */
	public OralOperationData(Context context) {
		this.service = new DrupalServiceState();
		this.msgData = new MsgWallData();
		this.user = new DrupalUserData();
		this.rec = new RecData(context);
		this.accounts = new AccountsData();
		this.book = new BookOpData();
		this.download = new DownloadList();
		this.official = new OfficialData();
		this.officialMsg = new OfficialMsgData();
		this.groups = new GroupsData();
		this.questionnaire = new QuestionnaireData();
		this.tapeData = new TapeData();
		// The four bonus models (user bonus, product wall, cart, bonus task) are created side by
		// side but are independent objects.
		this.userBonusData = new UserBonusData();
		this.productData = new ProductWallData();
		this.cartData = new CartData();
		this.bonusTaskData = new BonusTaskData();
		// The attendance, contact book, app usage, ad carousel and assign list models follow, each
		// with its own getter below.
		this.attendWall = new AttendWallData();
		this.contactBook = new ContactBookData();
		this.appUsage = new AppUsageData();
		this.adCarousel = new AdCarouselData();
		this.assignList = new AssignListData();
		
	}

	/**
	 * Returns the shared message wall instance, so an update made by one caller is seen by every
	 * other holder of this object.
	 */
	@Override
	public MsgWallData getMsgWallData() {
		return msgData;
	}

	@Override
	public DrupalUserData getDrupalUserData() {
		return user;
	}

	@Override
	public DrupalServiceState getServiceState() {
		return service;
	}
	/**
	 * Returns the RecData built with the constructor's Context.
	 */
	@Override
	public RecData getRecData() {
		return this.rec;
	}

	
	@Override
	public AccountsData getAccountsData() {
		return accounts;
	}

	@Override
	public BookOpData getBookOpData() {
		return book;
	}

	@Override
	public DownloadList getDownloadList() {
		return download;
	}

	@Override
	public OfficialData getOfficialData() {
		return official;
	}

	@Override
	public OfficialMsgData getOfficialMsgData() {
		return officialMsg;
	}

	@Override
	public GroupsData getGroupsData() {
		return groups;
	}
	@Override
	public QuestionnaireData getQuestionnaireData() {
		return questionnaire;
	}

	@Override
	public TapeData getTapeData() {
		return tapeData;
	}

	/**
	 * Bonus getters return the instances created in the constructor, so cart and product state
	 * persist for as long as this object lives.
	 */
	@Override
	public UserBonusData getUserBonusData() {
		return userBonusData;
	}
	
	@Override
	public ProductWallData getProductWallData() {
		return productData;
	}

	@Override
	public CartData getCartData() {
		return cartData;
	}

	@Override
	public BonusTaskData getBonusTaskData() {
		return bonusTaskData;
	}

	/**
	 * Getter order here differs from field order; that has no effect, since each getter reads only
	 * its own field.
	 */
	@Override
	public AssignListData getAssignListData() {
		return assignList;
	}
	
	@Override
	public AttendWallData getAttendWallData() {
		return attendWall;
	}

	@Override
	public ContactBookData getContactBookData() {
		return contactBook;
	}

	@Override
	public AppUsageData getAppUsageData() {
		return appUsage;
	}

	/**
	 * Returns the ad carousel model built in the constructor.
	 */
	@Override
	public AdCarouselData getAdCarouselData() {
		return adCarousel;
	}

}
