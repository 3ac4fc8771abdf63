#!/usr/bin/env python3
"""Stand-in for the app's server, which cannot be had here: the API at Config.API_URL (accounts,
comments, articles, videos, e-cards, reciters, recitations) and the files of www.app-host.example
and mushaf.example (page sets, tafsir and ayah-audio zips, the quran database update, track audio),
served over HTTPS on 127.0.0.1:443 with a certificate it makes for the names in stubs/hosts.
Its catalogue is stubs/catalogue.json; registered users and uploaded photos live in the state dir;
the page sets, tafsirs and update are made from the build's quran_v5.db (<state>/../assets/databases).

  python3 stubs/server.py <state>            serve in the foreground
  python3 stubs/server.py --ensure <state>   make the certificates and <state>/trust.p12 (PKCS12,
                                             password changeit) if absent, start the server in the
                                             background unless 127.0.0.1:443 answers, and return
"""
import email.message, hashlib, html, json, os, shutil, socket, sqlite3, ssl, struct, subprocess
import sys, threading, time, zipfile, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
BASE = 'https://www.app-host.example'  # host of Config.API_URL and of the files the API names
API_PATH = '/quran/api.php'  # Config.API_URL is BASE + API_PATH + "?action="
PAGE_SIZE = 5  # rows per "page" of maqaliler and sin_tilawet
# page set -> first and last image number (QuranPageAdapter reads p<n>.png and glyphs.page_number)
PAGE_SETS = {'page_medine': (1, 604), 'page_pakistan': (2, 611), 'page_diyanet': (0, 604)}
TEPSIRS = ['uyghur', 'baghawy', 'katheer', 'qortobi', 'saadi', 'tabary', 'tanweer', 'waseet',
           'muyesser', 'zerif']
# one silent MPEG-1 Layer III frame: 32 kbit/s, 44.1 kHz, mono, 104 bytes, 1152 samples
MP3_FRAME = b'\xff\xfb\x10\xc4' + bytes(100)
STATE = None
USERS_LOCK, MAKE_LOCK = threading.Lock(), threading.Lock()
CAT = json.load(open(os.path.join(HERE, 'catalogue.json'), encoding='utf-8'))


def names():
    """The host names of stubs/hosts, localhost aside."""
    with open(os.path.join(HERE, 'hosts')) as f:
        lines = [l.split('#')[0].split() for l in f]
    return [n for l in lines if l for n in l[1:] if n != 'localhost']


# ---- the build's quran database and the files made from it -------------------------------------

def quran_db():
    return os.path.normpath(os.path.join(STATE, '..', 'assets', 'databases', 'quran_v5.db'))


def query(path, sql, *args):
    con = sqlite3.connect('file:%s?mode=ro' % path, uri=True)
    try:
        return con.execute(sql, args).fetchall()
    finally:
        con.close()


def cached(name, make):
    """<state>/cache/<digest of quran_v5.db>/<name>, made by make(path) on first request."""
    with open(quran_db(), 'rb') as f:
        digest = hashlib.sha1(f.read()).hexdigest()[:12]
    path = os.path.join(STATE, 'cache', digest, name)
    with MAKE_LOCK:
        if not os.path.exists(path):
            os.makedirs(os.path.dirname(path), exist_ok=True)
            make(path + '.part')
            os.replace(path + '.part', path)
    return path


def server_version():
    """The stand-in's database is one version above the one the build bundles."""
    return int(float(query(quran_db(), 'SELECT ver FROM version WHERE _id = 1')[0][0])) + 1


def set_page(page_set, medina_page):
    # as quran_v5.sql numbers pages_pk; Diyanet keeps Medina's numbers
    return 2 + (medina_page - 1) * 609 // 603 if page_set == 'page_pakistan' else medina_page


def layout(ayahs):
    """Glyph boxes (sure, ayah, x, xmax, y, ymax) of one page's ayahs in CoordinateFixer's
    1120x1792 frame: 15 lines, each ayah an equal run along them, a small gap after it."""
    lines, left, width, top, step, height = 15, 80, 960, 128, 102, 88
    boxes = []
    for i, (sure, ayah) in enumerate(ayahs):
        start, end = i * lines * width // len(ayahs), (i + 1) * lines * width // len(ayahs) - 8
        while start < end:
            line = start // width
            stop = min(end, (line + 1) * width)
            y = top + line * step
            boxes.append((sure, ayah, left + start - line * width, left + stop - line * width, y, y + height))
            start = (line + 1) * width
    return boxes


def png(width, height, rows):
    chunk = lambda kind, data: (struct.pack('>I', len(data)) + kind + data
                                + struct.pack('>I', zlib.crc32(kind + data)))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(b'\0' + r for r in rows))) + chunk(b'IEND', b''))


def page_png(boxes):
    """The page at 1/8 scale: paper, with a dark run where each glyph box lies."""
    paper, ink, w, h = b'\xfa\xf3\xdf', b'\x5a\x4a\x3a', 140, 224
    rows = []
    for y in range(h):
        row = bytearray(paper * w)
        for _, _, x0, x1, y0, y1 in boxes:
            if y0 <= y * 8 < y1:
                row[x0 // 8 * 3:x1 // 8 * 3] = ink * (x1 // 8 - x0 // 8)
        rows.append(bytes(row))
    return png(w, h, rows)


def add_db(z, name, table, columns, rows):
    """Adds to zip z the sqlite database name with one table of those columns, holding rows."""
    path = '%s.%s' % (z.filename, name)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.execute('CREATE TABLE %s (%s)' % (table, columns))
    con.executemany('INSERT INTO %s VALUES (%s)' % (table, ', '.join('?' * len(rows[0]))), rows)
    con.commit()
    con.close()
    z.write(path, name, zipfile.ZIP_DEFLATED)
    os.remove(path)


def make_pages(page_set, out):
    """A flat zip: p<n>.png for every page of the set, and coordinates.db with its glyphs."""
    first, last = PAGE_SETS[page_set]
    pages, glyphs = {}, []
    for sure, ayah, page in query(quran_db(), 'SELECT sure_no, ayet_no, page_no FROM ayet ORDER BY _id'):
        pages.setdefault(set_page(page_set, page), []).append((sure, ayah))
    with zipfile.ZipFile(out, 'w') as z:
        for page in range(first, last + 1):
            boxes = layout(pages.get(page, []))
            glyphs += [(page,) + b for b in boxes]
            z.writestr('p%d.png' % page, page_png(boxes))
        add_db(z, 'coordinates.db', 'glyphs', 'page_number INTEGER, sura_number INTEGER, ayah_number INTEGER,'
               ' x INTEGER, xmax INTEGER, y INTEGER, ymax INTEGER', glyphs)


def make_tepsirs(out):
    """tepsir_<name>.db for each tafsir, a row for every ayah."""
    rows = query(quran_db(), 'SELECT sure_no, ayet_no, sure_name FROM ayet ORDER BY _id')
    with zipfile.ZipFile(out, 'w') as z:
        for name in TEPSIRS:
            add_db(z, 'tepsir_%s.db' % name, 'tepsir', 'sid INTEGER, ayet_no TEXT, mawzu TEXT, mezmun TEXT',
                   [(s, str(a), '%s %d:%d' % (n, s, a), 'tepsir_%s %d:%d' % (name, s, a)) for s, a, n in rows])


def make_ayah_audio(sure, out):
    count = query(quran_db(), 'SELECT count(*) FROM ayet WHERE sure_no = ?', sure)[0][0]
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        for ayah in range(1, count + 1):
            z.writestr('%d.mp3' % ayah, MP3_FRAME * 38)  # one second each


def make_quran_update(out):
    """qurandb.zip: the bundled quran_v5.db raised to the stand-in's version."""
    db = out + '.quran_v5.db'
    shutil.copyfile(quran_db(), db)
    con = sqlite3.connect(db)
    con.execute('UPDATE version SET ver = ? WHERE _id = 1', (str(server_version()),))
    con.commit()
    con.close()
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(db, 'quran_v5.db')
    os.remove(db)


# ---- users ---------------------------------------------------------------------------------------

def digest(password):
    return hashlib.sha256(password.encode('utf-8')).hexdigest()


def load_users():
    path = os.path.join(STATE, 'users.json')
    if os.path.exists(path):
        with open(path, encoding='utf-8') as f:
            return json.load(f)
    return [new_user(i + 1, u['name'], u['username'], u['email'], u['pass'])
            for i, u in enumerate(CAT['users'])]


def new_user(uid, name, username, mail, password):
    return {'uid': str(uid), 'name': name, 'username': username, 'email': mail,
            'pass': digest(password), 'resim': '%s/img/avatar-%d.png' % (BASE, uid)}


def save_users(users):
    os.makedirs(STATE, exist_ok=True)
    path = os.path.join(STATE, 'users.json')
    with open(path + '.part', 'w', encoding='utf-8') as f:
        json.dump(users, f, ensure_ascii=False, indent=1)
    os.replace(path + '.part', path)


def find_user(users, p):
    """The user that the uid and uname fields name together."""
    return next((u for u in users if u['uid'] == p.get('uid') and u['username'] == p.get('uname')), None)


# ---- the API -------------------------------------------------------------------------------------

def ok(msg, **fields):
    return dict(response=True, msg=msg, **fields)


def fail(msg):
    return {'response': False, 'msg': msg}


def paged(items, p):
    """Page p['page'] (from 1) of PAGE_SIZE rows; no page past the last row."""
    try:
        page = int(p.get('page') or 1)
    except ValueError:
        return fail('Bad page number')
    rows = items[(page - 1) * PAGE_SIZE:page * PAGE_SIZE] if page > 0 else []
    return ok('', data=rows) if rows else fail('No more items')


def api(action, p, files):
    if action in ('register', 'login', 'user_profile', 'update_user_profile', 'upload_user_photo', 'inkaslar'):
        with USERS_LOCK:
            users = load_users()
            result, changed = account(action, p, files, users)
            if changed:
                save_users(users)
            return result
    if action in ('maqaliler', 'sin_tilawet'):
        kind = 'article' if action == 'maqaliler' else 'video'
        return paged([dict(a, resim='%s/img/%s-%d.png' % (BASE, kind, a['id']))
                      for a in CAT['articles' if kind == 'article' else 'videos']], p)
    if action == 'ecard':
        return ok('', data=[{'id': c['id'], 'title': c['title'], 'image': '%s/img/card-%d.png' % (BASE, c['id']),
                             'url': '%s/ecard/%d.php' % (BASE, c['id'])} for c in CAT['cards']])
    if action == 'turler_ayet':
        return ok('', data=[dict(r, url='%s/ayet_ayet/%s' % (BASE, r['dir'])) for r in CAT['reciters']])
    if action == 'turler':
        return ok('', data=[{'id': c['id'], 'isim': c['isim'], 'isim_en': c['isim_en'],
                             'resim': '%s/img/category-%d.png' % (BASE, c['id'])}
                            for c in CAT['categories'] if str(c['tip']) == p.get('tip')])
    if action == 'tilawet':
        tracks = [t for t in CAT['tracks'] if str(t['category']) == p.get('id')]
        if not tracks:
            return fail('No such category')
        return ok('', data=[{'id': t['id'], 'nomur': i + 1, 'mawzu': t['mawzu'], 'tur': t['tur'],
                             'url': '%s/audio/tilawet/%d.mp3' % (BASE, t['id'])} for i, t in enumerate(tracks)])
    return fail('Unknown action: %s' % action)


def account(action, p, files, users):
    """(answer, whether users changed) for the account actions."""
    if action == 'register':
        fields = [p.get(k, '').strip() for k in ('name', 'username', 'email', 'pass')]
        if not all(fields):
            return fail('Name, username, email and password are required'), False
        if any(u['username'].lower() == fields[1].lower() for u in users):
            return fail('This username is taken'), False
        users.append(new_user(max([int(u['uid']) for u in users] + [0]) + 1, *fields))
        return ok('Registered, you can log in now'), True
    if action == 'login':
        user = next((u for u in users if p.get('user') in (u['username'], u['email'])), None)
        if not user or user['pass'] != digest(p.get('pass', '')):
            return fail('Wrong username or password'), False
        return ok('Welcome, %s' % user['name'], isim=user['name'], resim=user['resim'],
                  abont_uid=user['uid'], ezaliq_nam=user['username']), False
    user = find_user(users, p)
    if not user:
        return fail('No such user'), False
    if action == 'user_profile':
        return ok('', isim=user['name'], resim=user['resim'], email=user['email']), False
    if action == 'update_user_profile':
        name, mail = p.get('realname', '').strip(), p.get('email', '').strip()
        if not name or '@' not in mail:
            return fail('Name and a valid email are required'), False
        user.update(name=name, email=mail)
        return ok('Profile saved'), True
    if action == 'upload_user_photo':
        filename, data = files.get('photo', ('', b''))
        if not data:
            return fail('No photo received'), False
        ext = '.png' if filename.lower().endswith('.png') else '.jpg'
        os.makedirs(os.path.join(STATE, 'photos'), exist_ok=True)
        with open(os.path.join(STATE, 'photos', user['uid'] + ext), 'wb') as f:
            f.write(data)
        user['resim'] = '%s/photos/%s%s?v=%d' % (BASE, user['uid'], ext, int(time.time()))
        return ok('Photo saved', resim=user['resim']), True
    # inkaslar: the user's comments
    return ok('', data=[{k: c[k] for k in ('id', 'mezmun', 'halet', 'tip', 'post_id')}
                        for c in CAT['comments'] if c['user'] == user['username']]), False


# ---- HTTP ----------------------------------------------------------------------------------------

def route(path, p, files):
    """(status, content type, bytes or file path) for a request path and its fields."""
    parts = path.strip('/').split('/')
    if path == API_PATH:
        return 200, 'application/json; charset=utf-8', json.dumps(api(p.get('action'), p, files)).encode()
    if len(parts) == 2 and parts[0] == 'pages' and parts[1][:-4] in PAGE_SETS and parts[1].endswith('.zip'):
        return 200, 'application/zip', cached(parts[1], lambda out: make_pages(parts[1][:-4], out))
    if path == '/quran/tepsirler.zip':
        return 200, 'application/zip', cached('tepsirler.zip', make_tepsirs)
    if path == '/quran/update.php':
        try:
            new = server_version() > float(p.get('v') or 0)
        except ValueError:
            new = True
        answer = {'new': new, 'url': BASE + '/quran/qurandb.zip',
                  'msg': 'Quran database %d is out' % server_version() if new else 'No newer database'}
        return 200, 'application/json; charset=utf-8', json.dumps(answer).encode()
    if path == '/quran/qurandb.zip':
        return 200, 'application/zip', cached('qurandb-%d.zip' % server_version(), make_quran_update)
    if (len(parts) == 3 and parts[0] == 'ayet_ayet' and parts[1] in [r['dir'] for r in CAT['reciters']]
            and parts[2][:-4].isdigit() and parts[2].endswith('.zip') and 1 <= int(parts[2][:-4]) <= 114):
        sure = int(parts[2][:-4])
        return 200, 'application/zip', cached('ayet-%d.zip' % sure, lambda out: make_ayah_audio(sure, out))
    if (len(parts) == 3 and parts[:2] == ['audio', 'tilawet'] and parts[2].endswith('.mp3')
            and parts[2][:-4] in [str(t['id']) for t in CAT['tracks']]):
        return 200, 'audio/mpeg', MP3_FRAME * 115  # three seconds of silence
    if len(parts) == 2 and parts[0] == 'img' and parts[1].endswith('.png'):
        color = hashlib.md5(parts[1].encode()).digest()[:3]
        return 200, 'image/png', png(64, 64, [color * 64] * 64)
    if len(parts) == 2 and parts[0] == 'photos' and os.path.isfile(os.path.join(STATE, 'photos', parts[1])):
        kind = 'image/png' if parts[1].endswith('.png') else 'image/jpeg'
        return 200, kind, os.path.join(STATE, 'photos', parts[1])
    card = next((c for c in CAT['cards'] if parts == ['ecard', '%d.php' % c['id']]), None)
    if card:
        title, text, name = (html.escape(x) for x in (card['title'], p.get('text', ''), p.get('name', '')))
        page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
                '<body style="text-align:center;background:#f6efd9"><h1>%s</h1>'
                '<img src="/img/card-%d.png" width="200"><p>%s</p><p><i>%s</i></p></body></html>'
                % (title, title, card['id'], text, name))
        return 200, 'text/html; charset=utf-8', page.encode()
    return 404, 'text/plain', b'not found\n'


def fields(handler, query):
    """The request's query, form and multipart fields (last value wins), and its uploaded files."""
    p = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
    body = handler.rfile.read(int(handler.headers.get('Content-Length') or 0))
    kind = email.message.Message()
    kind['Content-Type'] = handler.headers.get('Content-Type', 'text/plain')
    files = {}
    if kind.get_content_type() == 'application/x-www-form-urlencoded':
        p.update({k: v[-1] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
    elif kind.get_content_type() == 'multipart/form-data':
        for part in body.split(b'--' + kind.get_boundary().encode())[1:-1]:
            head, _, data = part[2:-2].partition(b'\r\n\r\n')  # each part: CRLF headers CRLF CRLF data CRLF
            headers = email.message_from_bytes(head + b'\r\n\r\n')
            name = headers.get_param('name', header='content-disposition')
            if headers.get_filename() is not None:
                files[name] = (headers.get_filename(), data)
            else:
                p[name] = data.decode('utf-8')
    return p, files


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        try:
            status, kind, body = route(url.path, *fields(self, url.query))
        except Exception as e:  # a missing quran_v5.db, for one
            self.log_error('%s: %r', self.path, e)
            status, kind, body = 500, 'text/plain', ('%r\n' % e).encode()
        size = os.path.getsize(body) if isinstance(body, str) else len(body)
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(size))
        self.end_headers()
        if isinstance(body, str):
            with open(body, 'rb') as f:
                shutil.copyfileobj(f, self.wfile)
        else:
            self.wfile.write(body)

    do_POST = do_GET  # DownloadFileAsync asks for files with an empty POST


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def finish_request(self, sock, address):
        """TLS handshake in the request's own thread, so a slow client holds up no one else."""
        sock.settimeout(60)
        try:
            sock = self.tls.wrap_socket(sock, server_side=True)
        except OSError:
            return
        try:
            super().finish_request(sock, address)
        finally:
            sock.close()


def serve():
    server = Server(('127.0.0.1', 443), Handler)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(os.path.join(STATE, 'server.pem'), os.path.join(STATE, 'server.key'))
    print('serving %s on https://127.0.0.1:443 (state %s)' % (', '.join(names()), STATE), flush=True)
    server.serve_forever()


# ---- certificates and the background start -------------------------------------------------------

def run(*command):
    subprocess.run(command, cwd=STATE, check=True, stdout=subprocess.DEVNULL, stderr=subprocess.PIPE)


def make_certificates():
    """A CA (trusted through trust.p12) and a server certificate for the names in stubs/hosts,
    made again when those names change."""
    os.makedirs(STATE, exist_ok=True)
    sans = ','.join('DNS:' + n for n in names())
    if not os.path.exists(os.path.join(STATE, 'ca.pem')):
        run('openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
            '-subj', '/CN=Server stand-in CA', '-addext', 'basicConstraints=critical,CA:TRUE',
            '-addext', 'keyUsage=critical,keyCertSign,cRLSign', '-keyout', 'ca.key', '-out', 'ca.pem')
    sans_file = os.path.join(STATE, 'server.names')
    if not os.path.exists(sans_file) or open(sans_file).read() != sans:
        run('openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650', '-subj', '/CN=' + names()[0],
            '-CA', 'ca.pem', '-CAkey', 'ca.key', '-addext', 'subjectAltName=' + sans,
            '-addext', 'basicConstraints=CA:FALSE', '-addext', 'extendedKeyUsage=serverAuth',
            '-keyout', 'server.key', '-out', 'server.pem')
        with open(sans_file, 'w') as f:
            f.write(sans)
    if not os.path.exists(os.path.join(STATE, 'trust.p12')):
        trust('stand-in-ca', 'ca.pem')


def trust(alias, pem):
    run('keytool', '-importcert', '-noprompt', '-alias', alias, '-file', pem, '-keystore', 'trust.p12',
        '-storetype', 'PKCS12', '-storepass', 'changeit')


def answering():
    try:
        socket.create_connection(('127.0.0.1', 443), timeout=1).close()
        return True
    except OSError:
        return False


def ensure():
    make_certificates()
    if answering():
        # A stand-in started from another state dir (or before a clean) shows another certificate:
        # trust that one too, so this run can reach it.
        try:
            tls = ssl.create_default_context(cafile=os.path.join(STATE, 'ca.pem'))
            with socket.create_connection(('127.0.0.1', 443), timeout=5) as s, \
                    tls.wrap_socket(s, server_hostname=names()[0]):
                pass
        except ssl.SSLCertVerificationError:
            pem = ssl.get_server_certificate(('127.0.0.1', 443))
            alias = 'running-' + hashlib.sha1(pem.encode()).hexdigest()[:12]
            if not os.path.exists(os.path.join(STATE, alias + '.pem')):
                with open(os.path.join(STATE, alias + '.pem'), 'w') as f:
                    f.write(pem)
                trust(alias, alias + '.pem')
                print('server stand-in: 127.0.0.1:443 runs with another certificate; trusted it as ' + alias)
        return 0
    log = open(os.path.join(STATE, 'server.log'), 'ab')
    child = subprocess.Popen([sys.executable, os.path.abspath(__file__), STATE], stdin=subprocess.DEVNULL,
                             stdout=log, stderr=subprocess.STDOUT, start_new_session=True)
    for _ in range(200):
        if answering():
            print('server stand-in started (pid %d, log %s)' % (child.pid, log.name))
            return 0
        if child.poll() is not None:
            break
        time.sleep(0.1)
    print('server stand-in did not start; see ' + log.name, file=sys.stderr)
    return 1


if __name__ == '__main__':
    args = sys.argv[1:]
    if len(args) not in (1, 2) or (len(args) == 2 and args[0] != '--ensure'):
        sys.exit(__doc__)
    STATE = os.path.abspath(args[-1])
    if args[0] == '--ensure':
        sys.exit(ensure())
    make_certificates()
    serve()
