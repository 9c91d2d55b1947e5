#!/usr/bin/env python3
"""Turns target/deps (every jar the program needs) into target/app: plugins/ named <bsn>_<version>
and configuration/config.ini (configuration-tests/ adds the job-test bundle). Usage: assemble.py TARGET_DIR"""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
deps, app = os.path.join(target, 'deps'), os.path.join(target, 'app')
plugins, configuration = os.path.join(app, 'plugins'), os.path.join(app, 'configuration')

# plain jars that the wrappers or OSGi builds of the same code replace (see the launch recipe)
REPLACED = re.compile(r'^(javax\.inject-1|jaxb-runtime|txw2|istack-commons-runtime|commons-jxpath-1\.3|batik-|xmlgraphics-commons'
                      r'|xml-apis-ext|jakarta\.annotation-api|jakarta\.activation-api|httpclient-4|httpcore-4|httpmime|json-lib|ezmorph|lombok)')
# bundles that open their own files as folders
UNPACKED = {'com.zalsania.netproxy.shared', 'com.zalsania.netproxy.core', 'com.zalsania.netic.core',
            'com.zalsania.netic.solutiontemplate', 'com.zalsania.netproxynetX51.solutiontemplate', 'com.zalsania.webbuilder.core'}
# stand-ins (stubs/) copied into the unpacked bundles, where the code looks for the Windows files
STUBS = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'stubs')
STAND_INS = {'com.zalsania.netproxy.shared': 'native/target/shared', 'com.zalsania.netic.solutiontemplate': 'native/target/solutiontemplate'}
START = {'org.apache.felix.scr': '@2:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start',
         'com.zalsania.transformer.provisional': '@2:start'}
# framework extensions: on the framework's class path through the launcher, not installed as bundles
EXTENSIONS = {'org.eclipse.equinox.transforms.hook'}


def headers(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
        except KeyError:
            return {}
    text = text.replace('\r\n', '\n').replace('\n ', '')
    return dict((k.strip(), v.strip()) for k, v in (l.split(':', 1) for l in text.split('\n') if ':' in l))


shutil.rmtree(app, ignore_errors=True)
os.makedirs(plugins)
os.makedirs(configuration)
entries = []
for name in sorted(os.listdir(deps)):
    if not name.endswith('.jar') or REPLACED.match(name):
        continue
    jar = os.path.join(deps, name)
    h = headers(jar)
    bsn = h.get('Bundle-SymbolicName', '').split(';')[0].strip()
    if not bsn:
        continue
    base = '%s_%s' % (bsn, h.get('Bundle-Version', '0.0.0'))
    if bsn in UNPACKED:
        with zipfile.ZipFile(jar) as z:
            z.extractall(os.path.join(plugins, base))
        if bsn in STAND_INS:
            shutil.copytree(os.path.join(STUBS, STAND_INS[bsn]), os.path.join(plugins, base), dirs_exist_ok=True)
        for d, _, files in os.walk(os.path.join(plugins, base)):
            for f in files:
                if f.endswith(('.sh', '.exe')):
                    os.chmod(os.path.join(d, f), 0o755)
        file = base
    else:
        file = base + '.jar'
        shutil.copy(jar, os.path.join(plugins, file))
    if bsn in ('org.eclipse.osgi', 'org.eclipse.equinox.launcher') or bsn in EXTENSIONS:
        continue
    entries.append('reference:file:' + file + ('' if 'Fragment-Host' in h else START.get(bsn, '')))

# the program's own configuration leaves the job-test bundle out; configuration-tests has it too
TESTS = 'reference:file:com.zalsania.netxstudio.tests_'
for folder, bundles in ((configuration, [e for e in entries if not e.startswith(TESTS)]),
                        (configuration + '-tests', entries)):
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'config.ini'), 'w') as out:
        out.write('eclipse.product=com.zalsania.netic.application.product\n'
                  'eclipse.application=com.zalsania.netic.application.application\n'
                  'osgi.instance.area=@noDefault\n'
                  'osgi.bundles.defaultStartLevel=4\n'
                  'osgi.configuration.cascaded=false\n'
                  'osgi.framework.extensions=' + ','.join(sorted(EXTENSIONS)) + '\n'
                  'osgi.checkConfiguration=true\n'
                  'osgi.bundles=' + ',\\\n  '.join(bundles) + '\n')
print('assembled %d bundles into %s' % (len(entries), plugins))
